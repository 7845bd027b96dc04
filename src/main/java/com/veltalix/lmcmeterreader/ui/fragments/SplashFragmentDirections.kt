/*
 * Gives the splash screen its two argument-free exits: to login when no token is saved, and to
 * readings otherwise.
 */
package com.veltalix.lmcmeterreader.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.veltalix.lmcmeterreader.R

class SplashFragmentDirections private constructor() {
  companion object {
    fun actionSplashToLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_splash_to_login)

    fun actionSplashToReadings(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splash_to_readings)
  }
}
