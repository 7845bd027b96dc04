/*
 * Holds an AddReadingRepository built from the session token and forwards meter searches and
 * reading submissions to it, returning its LiveData unchanged so the view observes results
 * directly.
 */
package com.veltalix.lmcmeterreader.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.veltalix.lmcmeterreader.data.models.add_reading.SearchByMeterNumberResponse
import com.veltalix.lmcmeterreader.data.models.add_reading.SubmitReadingResponse
import com.veltalix.lmcmeterreader.data.repositories.AddReadingRepository

class AddReadingViewModel(val token: String): ViewModel() {

    /**
     * Created once per ViewModel instance, so every call reuses the same token.
     */
    private val addReadingRepository = AddReadingRepository(token)

    fun searchByMeterNumber(
        meterNumber: String
    ): LiveData<SearchByMeterNumberResponse> {

        return addReadingRepository.searchByMeterNumber(meterNumber)

    }

    fun submitReading(
        connectionId: String,
        currentReading: String
    ): LiveData<SubmitReadingResponse> {

        return addReadingRepository.submitReading(connectionId, currentReading)

    }


}
