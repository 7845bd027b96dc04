/*
 * Wraps a token-bound ReadingsRepository, exposing its readings stream as a property and
 * forwarding edits of an existing reading while returning the repository's LiveData.
 */
package com.veltalix.lmcmeterreader.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.veltalix.lmcmeterreader.data.models.add_reading.SubmitReadingResponse
import com.veltalix.lmcmeterreader.data.models.readings.ReadingsResponse
import com.veltalix.lmcmeterreader.data.repositories.ReadingsRepository

class ReadingsViewModel(val token: String): ViewModel() {

    private val readingRepository: ReadingsRepository = ReadingsRepository(token)

    /**
     * Bound once at construction, so observers get the same LiveData object the repository held
     * then.
     */
    val readingsResult: LiveData<ReadingsResponse> = readingRepository.readingsResponse

    fun updateReading(
        currentReadingId: String,
        newReading: String
    ): LiveData<SubmitReadingResponse> {

        return readingRepository.updateReading(currentReadingId, newReading)

    }

}
