/*
 * Describes one meter search result, with @SerializedName mapping each capitalised JSON key to a
 * property. Gson fills fields by reflection, so a missing key leaves a non-null String property
 * holding null.
 */
package com.veltalix.lmcmeterreader.data.models.add_reading

import com.google.gson.annotations.SerializedName

data class SearchByMeterNumberData(
    @SerializedName("ConnectionId")
    val connectionId: Long,

    @SerializedName("MeterNumber")
    val meterNumber: String,

    @SerializedName("MeterType")
    val meterType: String,

    @SerializedName("CustomerName")
    val customerName: String,

    @SerializedName("FatherName")
    val fatherName: String,

    @SerializedName("PreviousReading")
    val previousReading: Long,

    @SerializedName("ActiveStatus")
    val activeStatus: String,

    @SerializedName("DefaulterStatus")
    val defaulterStatus: String,

    @SerializedName("ProfileImage")
    val profileImage: String,

    @SerializedName("ConnectionStatus")
    val connectionStatus: String,

    @SerializedName("Message")
    val message: String,
)
