/*
 * Builds the navigation action from login to readings; the private constructor leaves only the
 * companion factory to call.
 */
package com.veltalix.lmcmeterreader.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.veltalix.lmcmeterreader.R

class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginToReadings(): NavDirections =
            ActionOnlyNavDirections(R.id.action_login_to_readings)
    }
}
