/*
 * Shows a fixed list of Reading objects in a RecyclerView, one reading_list_item row per reading,
 * and passes update-button presses back through UpdateReadingListener. RecyclerView asks
 * getItemCount for the row count, creates holders in onCreateViewHolder, then fills them by
 * position in onBindViewHolder.
 */
package com.veltalix.lmcmeterreader.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltalix.lmcmeterreader.R
import com.veltalix.lmcmeterreader.data.models.readings.Reading
import com.veltalix.lmcmeterreader.ui.listeners.UpdateReadingListener

class ReadingsAdapter(val context: Context,
                      val readings: List<Reading>,
                      val updateReadingListener: UpdateReadingListener) : RecyclerView.Adapter<ReadingsAdapter.ReadingViewHolder>() {


    /**
     * Inflate the item view and return view holder
     * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadingViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself.
        val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.reading_list_item, parent, false)

        return ReadingViewHolder(v, context, readings)
    }

    /**
     * The number of items in the list
     */
    override fun getItemCount(): Int {
        return readings.size
    }

    /**
     * Display the data at the specified position
     */
    override fun onBindViewHolder(holder: ReadingViewHolder, position: Int) {
        // position stays below readings.size because getItemCount reports that size.
        holder.bindReading(readings[position])
    }



    /**
     * Item view holder
     */
    inner class ReadingViewHolder(itemView: View, context: Context, readings: List<Reading>) : RecyclerView.ViewHolder(itemView) {

        fun bindReading(reading: Reading) {
            itemView.findViewById<TextView>(R.id.name).text = reading.customerName
            itemView.findViewById<TextView>(R.id.address).text = reading.customerAddress
            itemView.findViewById<TextView>(R.id.meter_number).text = reading.meterNumber
            itemView.findViewById<TextView>(R.id.meter_type).text = reading.meterType
            itemView.findViewById<TextView>(R.id.current_reading).text = reading.currentReading.toString()
            // No zero padding is added: day 5, month 3, year 2020 shows as 5-3-2020.
            itemView.findViewById<TextView>(R.id.reading_date).text = ("${reading.readingDay}-${reading.readingMonth}-${reading.readingYear}")

            // The click listener is replaced on every bind, so a recycled row reports the reading
            // it currently shows.
            itemView.findViewById<Button>(R.id.update_reading).setOnClickListener {
                updateReadingListener.updateReading(reading)
            }
        }
    }



}
