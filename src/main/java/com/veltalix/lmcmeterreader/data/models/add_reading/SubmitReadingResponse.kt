/*
 * Carries only the Status returned by both adding and editing a reading.
 */
package com.veltalix.lmcmeterreader.data.models.add_reading

import com.google.gson.annotations.SerializedName
import com.veltalix.lmcmeterreader.data.models.common.Status

data class SubmitReadingResponse(
    @SerializedName("status")
    val status: Status
)
