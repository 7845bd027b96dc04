/*
 * Lets ViewModelProvider build an AddReadingViewModel that needs a token, which the default
 * factory cannot supply.
 */
package com.veltalix.lmcmeterreader.ui.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.veltalix.lmcmeterreader.ui.viewmodels.AddReadingViewModel

class AddReadingViewModelFactory(val token: String): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // True for AddReadingViewModel or any of its supertypes, which makes the unchecked cast
        // below hold.
        return if(modelClass.isAssignableFrom(AddReadingViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            AddReadingViewModel(token) as T

        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }

}
