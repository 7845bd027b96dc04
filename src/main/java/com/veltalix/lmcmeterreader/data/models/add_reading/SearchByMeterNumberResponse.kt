/*
 * Wraps a search result as nullable data plus a Status, so callers must null-check the data.
 */
package com.veltalix.lmcmeterreader.data.models.add_reading

import com.google.gson.annotations.SerializedName
import com.veltalix.lmcmeterreader.data.models.common.Status

data class SearchByMeterNumberResponse(
    @SerializedName("data")
    val searchByMeterNumberData: SearchByMeterNumberData?,

    @SerializedName("status")
    val status: Status
)
