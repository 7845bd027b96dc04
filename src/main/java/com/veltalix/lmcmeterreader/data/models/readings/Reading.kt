/*
 * Describes one meter reading together with the meter and customer it belongs to, in the shape
 * Gson reads from JSON; each property takes its value from the capitalized key named in its
 * SerializedName annotation, not from its Kotlin name.
 */
package com.veltalix.lmcmeterreader.data.models.readings

import com.google.gson.annotations.SerializedName

/**
 * The reading date arrives as three separate integers, while the created and updated timestamps
 * stay as unparsed strings. Gson fills these properties without calling the Kotlin constructor, so
 * a key missing from the JSON leaves its property null or zero even where the declared type is
 * non-null.
 */
data class Reading(
    @SerializedName("Id") val id: Long,
    @SerializedName("ConnectionId") val connectionId: Long,
    @SerializedName("CurrentReading") val currentReading: Long,
    @SerializedName("ReadingYear") val readingYear: Int,
    @SerializedName("ReadingMonth") val readingMonth: Int,
    @SerializedName("ReadingDay") val readingDay: Int,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("CreatedById") val createdById: String,
    @SerializedName("CreatedByName") val createdByName: String,
    @SerializedName("CreatedByEmail") val createdByEmail: String,
    @SerializedName("UpdatedDate") val updatedDate: String,
    @SerializedName("UpdatedById") val updatedById: String,
    @SerializedName("UpdatedByName") val updatedByName: String,
    @SerializedName("UpdatedByEmail") val updatedByEmail: String,
    @SerializedName("IsActive") val isActive: Boolean,
    @SerializedName("IsDeleted") val isDeleted: Boolean,
    @SerializedName("MeterNumber") val meterNumber: String,
    @SerializedName("MeterType") val meterType: String,
    @SerializedName("CustomerName") val customerName: String,
    @SerializedName("CustomerFatherName") val customerFatherName: String,
    @SerializedName("CustomerProfileImage") val customerProfileImage: String,
    @SerializedName("CustomerAddress") val customerAddress: String,
    @SerializedName("CustomerPhoneNumber") val customerPhoneNumber: String,
    @SerializedName("CustomerEmail") val customerEmail: String,
    @SerializedName("CustomerCNIC") val customerCNIC: String
)
