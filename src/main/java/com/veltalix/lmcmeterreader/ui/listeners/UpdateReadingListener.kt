/*
 * Callback contract that passes a single Reading to whoever implements it.
 */
package com.veltalix.lmcmeterreader.ui.listeners

import com.veltalix.lmcmeterreader.data.models.readings.Reading

interface UpdateReadingListener {

    fun updateReading(reading: Reading)

}
