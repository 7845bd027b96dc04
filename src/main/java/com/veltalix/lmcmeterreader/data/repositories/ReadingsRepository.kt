/*
 * Loads the current month's readings and updates an existing reading, each through one
 * asynchronous call on the API service. The readings request starts as soon as the repository is
 * constructed, and its LiveData is kept in readingsResponse for observers. Later calls to
 * getCurrentMonthReadings return new, separate LiveData objects. Every result is set once: the
 * decoded body, a parsed error body, or a synthesized error status.
 */
package com.veltalix.lmcmeterreader.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.veltalix.lmcmeterreader.data.api.LMCApiService
import com.veltalix.lmcmeterreader.data.models.add_reading.SubmitReadingResponse
import com.veltalix.lmcmeterreader.data.models.common.Status
import com.veltalix.lmcmeterreader.data.models.readings.ReadingsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReadingsRepository(
    val token: String
) {

    /**
     * This must stay above readingsResponse. Property initializers run in order, and the call
     * below needs this service to exist already.
     */
    private val lmcApiService = LMCApiService.create()

    /**
     * Constructing the repository therefore issues a network request; observers see nothing until
     * the callback sets the value.
     */
    val readingsResponse = getCurrentMonthReadings(token)

    /**
     * Uses the token passed in, not the property; the initializer above passes the same
     * constructor token.
     */
    fun getCurrentMonthReadings(token: String): LiveData<ReadingsResponse> {
        val _data = MutableLiveData<ReadingsResponse>()
        lmcApiService.getCurrentMonthReadings(token).enqueue(object : Callback<ReadingsResponse> {
            override fun onResponse(
                call: Call<ReadingsResponse>,
                response: Response<ReadingsResponse>
            ) {
                if (response.isSuccessful)
                    _data.value = response.body()
                else {
                    val gson = Gson()
                    val type = object : TypeToken<ReadingsResponse>() {}.type
                    val errorResponse: ReadingsResponse? = try {
                        gson.fromJson(response.errorBody()!!.charStream(), type)
                    } catch (e: JsonParseException) {
                        null
                    }

                    // An empty or non-JSON body gets a Status from the HTTP code and reason.
                    val status = Status("error", response.code(), response.message())
                    // For example, a 500 with an empty body publishes ReadingsResponse(null,
                    // Status("error", 500, reason phrase)).
                    _data.value = errorResponse ?: ReadingsResponse(null, status)
                }
            }

            override fun onFailure(call: Call<ReadingsResponse>, t: Throwable) {
                // With no HTTP response to read, the fixed code 532 and the throwable's message
                // stand in for the status.
                val status = Status("error", 532, t.message.toString())
                _data.value = ReadingsResponse(null, status)
            }
        })

        return _data
    }


    /**
     * Sends the new value for the reading with currentReadingId using the token property, and
     * reuses SubmitReadingResponse for its result.
     */
    fun updateReading(
        currentReadingId: String,
        newReading: String
    ): LiveData<SubmitReadingResponse> {

        val _data = MutableLiveData<SubmitReadingResponse>()

        lmcApiService.updateReading(token, currentReadingId, newReading)
            .enqueue(object : Callback<SubmitReadingResponse> {
                override fun onResponse(
                    call: Call<SubmitReadingResponse>,
                    response: Response<SubmitReadingResponse>
                ) {
                    if (response.isSuccessful)
                        _data.value = response.body()
                    else {
                        val gson = Gson()
                        val type = object : TypeToken<SubmitReadingResponse>() {}.type
                        val errorResponse: SubmitReadingResponse? = try {
                            gson.fromJson(response.errorBody()!!.charStream(), type)
                        } catch (e: JsonParseException) {
                            null
                        }

                        // An empty or non-JSON body gets a Status from the HTTP code and reason.
                        val status = Status("error", response.code(), response.message())
                        // Same fallback as submitReading: only the Status is kept when the error
                        // body cannot be decoded.
                        _data.value = errorResponse ?: SubmitReadingResponse(status)
                    }
                }

                override fun onFailure(call: Call<SubmitReadingResponse>, t: Throwable) {
                    // A failure without a message yields the text "null" from toString.
                    _data.value = SubmitReadingResponse(Status("error", 532, t.message.toString()))
                }

            })
        return _data
    }
}
