/*
 * Looks up a meter by its number and submits a new reading for a connection, each through one
 * asynchronous call on the API service, sending the token given at construction. Each method
 * returns a new LiveData at once. It stays empty until the Retrofit callback sets it one time,
 * with the decoded body, a parsed error body, or a synthesized error status.
 */
package com.veltalix.lmcmeterreader.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.veltalix.lmcmeterreader.data.api.LMCApiService
import com.veltalix.lmcmeterreader.data.models.add_reading.SearchByMeterNumberResponse
import com.veltalix.lmcmeterreader.data.models.add_reading.SubmitReadingResponse
import com.veltalix.lmcmeterreader.data.models.common.Status

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddReadingRepository(
    val token: String
) {

    /**
     * Built once per repository and shared by both methods.
     */
    private val lmcApiService = LMCApiService.create()

    fun searchByMeterNumber(meterNumber: String): LiveData<SearchByMeterNumberResponse> {
        // A new holder for each call, so two searches never overwrite each other's result; it is
        // returned before the request finishes.
        val _data = MutableLiveData<SearchByMeterNumberResponse>()

        lmcApiService.searchByMeterNumber(token, meterNumber).enqueue(object :
            Callback<SearchByMeterNumberResponse> {
            override fun onResponse(
                call: Call<SearchByMeterNumberResponse>,
                response: Response<SearchByMeterNumberResponse>
            ) {
                // Setting value directly relies on this callback running on the main thread, as
                // LiveData.setValue requires. A successful response without a body publishes null.
                if (response.isSuccessful)
                    _data.value = response.body()
                else {
                    val gson = Gson()
                    val type = object : TypeToken<SearchByMeterNumberResponse>() {}.type
                    val errorResponse: SearchByMeterNumberResponse? = try {
                        // The error body is read as the same response type. Text that is not valid
                        // JSON throws JsonParseException and falls through to the synthesized
                        // status.
                        gson.fromJson(response.errorBody()!!.charStream(), type)
                    } catch (e: JsonParseException) {
                        null
                    }

                    // An empty or non-JSON body gets a Status from the HTTP code and reason.
                    val status = Status("error", response.code(), response.message())
                    // For example, a 404 with an empty body publishes
                    // SearchByMeterNumberResponse(null, Status("error", 404, reason phrase)).
                    _data.value = errorResponse ?: SearchByMeterNumberResponse(null, status)
                }
            }

            // Transport failures such as no connection or a timeout arrive here with no HTTP code,
            // so the fixed code 532 is used. A throwable without a message gives the text "null".
            override fun onFailure(call: Call<SearchByMeterNumberResponse>, t: Throwable) {
                val status = Status("error", 532, t.message.toString())
                _data.value = SearchByMeterNumberResponse(null, status)
            }
        })
        return _data
    }


    /**
     * Sends the reading string as given for the connection id; the result arrives in the same
     * three ways as in searchByMeterNumber.
     */
    fun submitReading(connectionId: String, currentReading: String): LiveData<SubmitReadingResponse> {
        val _data = MutableLiveData<SubmitReadingResponse>()
        lmcApiService.submitReading(token, connectionId, currentReading)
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
                        // SubmitReadingResponse takes only a Status here, so an error body that
                        // cannot be decoded comes down to the HTTP code and reason.
                        _data.value = errorResponse ?: SubmitReadingResponse(status)
                    }
                }

                override fun onFailure(call: Call<SubmitReadingResponse>, t: Throwable) {
                    _data.value = SubmitReadingResponse(Status("error", 532, t.message.toString()))
                }

            })

        return _data
    }
}
