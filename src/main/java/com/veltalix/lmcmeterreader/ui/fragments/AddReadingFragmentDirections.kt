/*
 * Creates the navigation actions that leave the add-reading screen. Each companion function wraps
 * one action id, with no arguments, for findNavController().navigate().
 */
package com.veltalix.lmcmeterreader.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.veltalix.lmcmeterreader.R

class AddReadingFragmentDirections private constructor() {
    companion object {
        fun actionAddReadingToLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_add_reading_to_login)

        fun actionAddReadingToReadings(): NavDirections = ActionOnlyNavDirections(R.id.action_add_reading_to_readings)
    }
}
