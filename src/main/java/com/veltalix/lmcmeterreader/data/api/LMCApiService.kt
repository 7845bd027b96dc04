/*
 * Declares the Retrofit HTTP endpoints for logging in and for listing, searching, adding and
 * editing meter readings, and builds a client to call them. Login posts form fields to /Token and
 * returns a User. Every other call takes the Authorization header value as given, so the caller
 * must supply any scheme prefix itself. Search, submit and update send their inputs as URL query
 * parameters rather than a request body.
 */
package com.veltalix.lmcmeterreader.data.api

import com.veltalix.lmcmeterreader.data.models.add_reading.SearchByMeterNumberResponse
import com.veltalix.lmcmeterreader.data.models.add_reading.SubmitReadingResponse
import com.veltalix.lmcmeterreader.data.models.login.User
import com.veltalix.lmcmeterreader.data.models.readings.ReadingsResponse
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface LMCApiService {

    /**
     * The leading slash makes /Token resolve against the host root, ignoring any path in the base
     * URL.
     */
    @FormUrlEncoded
    @POST("/Token")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String
    ): Call<User>

    /**
     * This relative path is appended to the base URL's path, unlike the absolute /Token path.
     */
    @GET("api/reading/currentMonth")
    fun getCurrentMonthReadings(
        @Header("Authorization") token: String
    ): Call<ReadingsResponse>

    @POST("api/reading/searchMeterNumber")
    fun searchByMeterNumber(
        @Header("Authorization") token: String,
        @Query("meterNumber") meterNumber: String
    ): Call<SearchByMeterNumberResponse>

    /**
     * Both values travel in the query string as text, so a reading of 1234 is sent as
     * CurrentReading=1234.
     */
    @POST("api/reading/addReading")
    fun submitReading(
        @Header("Authorization") token: String,
        @Query("ConnectionId") connectionId: String,
        @Query("CurrentReading") currentReading: String
    ): Call<SubmitReadingResponse>

    @POST("api/reading/editReading")
    fun updateReading(
        @Header("Authorization") token: String,
        @Query("CurrentReadingId") currentReadingId: String,
        @Query("NewReading") newReading: String
    ): Call<SubmitReadingResponse>

    companion object {
        private const val BASE_URL = "https://meterapi.example"
        // The JVM system property lmc.api.url, when set, points the app at another server.
        // Each call builds a new client and Retrofit instance; keep one returned service.
        fun create(): LMCApiService {
            val client = OkHttpClient.Builder()
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("lmc.api.url") ?: BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            return retrofit.create(LMCApiService::class.java)
        }
    }
}
