/*
 * Supplies the token ReadingsViewModel needs when ViewModelProvider asks for it; any other class
 * is rejected.
 */
package com.veltalix.lmcmeterreader.ui.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.veltalix.lmcmeterreader.ui.viewmodels.ReadingsViewModel

class ReadingsViewModelFactory(val token: String): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return if(modelClass.isAssignableFrom(ReadingsViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            ReadingsViewModel(token) as T

        } else {
            // Reached when the requested class is not ReadingsViewModel or one of its supertypes.
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }

}
