/*
 * Provides the exits ReadingsFragment navigates through. Each one wraps one graph action id in
 * argument-free ActionOnlyNavDirections.
 */
package com.veltalix.lmcmeterreader.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.veltalix.lmcmeterreader.R

class ReadingsFragmentDirections private constructor() {
  companion object {
    fun actionReadingsToAddReading(): NavDirections =
        ActionOnlyNavDirections(R.id.action_readings_to_add_reading)

    fun actionReadingsToLogin(): NavDirections =
        ActionOnlyNavDirections(R.id.action_readings_to_login)

    /**
     * Leads back to the readings screen itself. It is used after a successful update.
     */
    fun actionReadingsSelf(): NavDirections = ActionOnlyNavDirections(R.id.action_readings_self)
  }
}
