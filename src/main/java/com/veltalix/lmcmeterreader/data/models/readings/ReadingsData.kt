/*
 * Groups the current month's readings with that month's count, name and number, each read from a
 * JSON key that differs from the property name.
 */
package com.veltalix.lmcmeterreader.data.models.readings

import com.google.gson.annotations.SerializedName

data class ReadingsData(
    @SerializedName("CurrentMonthReadings") val readings: List<Reading>,
    @SerializedName("CurrentMonthCount") val monthCount: Int,
    @SerializedName("CurrentMonthName") val monthName: String,
    @SerializedName("CurrentMonthNumber") val monthNumber: Int
)
