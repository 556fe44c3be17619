/*
 * Flattens a list of days into display rows: a header row with the day's date string, followed by
 * one row for each of that day's time slot intervals. Each row is a pair of a view type and a
 * payload. getItemViewType, onCreateViewHolder and onBindViewHolder all switch on that type, so
 * the payload casts in binding rely on getItemsFromDay pairing every type with the right payload.
 * setNewData rebuilds the whole list and refreshes every row.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.TimeSlotInterval
import java.util.Locale

class DayWithSelectionsAdapter(daysWitSelections: List<SelectionDay>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.tv_title)
    }

    class TimeSlotIntervalViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val titleTextView: AppCompatTextView = view.findViewById(R.id.tv_title)
    }

    /**
     * For example, two days with two intervals and one interval give five items: Day, Interval,
     * Interval, Day, Interval.
     */
    private var items: List<Pair<Int, Any>> = listOf()

    companion object {
        private const val DayType = 0
        private const val TimeSlotIntervalType = 1
    }

    init {
        items = getItemsFromDay(daysWitSelections)
    }

    /**
     * Each day's intervals are added directly after its header. A day with no intervals still gets
     * a header row, and an empty input gives zero rows.
     */
    private fun getItemsFromDay(daysWitSelections: List<SelectionDay>): List<Pair<Int, Any>> {
        val items = mutableListOf<Pair<Int, Any>>()

        daysWitSelections.forEach {
            items.add((DayType to it.dayDate))
            items.addAll(it.timeSlotIntervals.map { Pair(TimeSlotIntervalType, it) })
        }

        return items
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            DayType -> {
                val dayView = LayoutInflater.from(viewGroup.context)
                    .inflate(
                        R.layout.item_session_booking_summary_selection_day,
                        viewGroup,
                        false
                    )
                DayViewHolder(dayView)
            }

            TimeSlotIntervalType -> {
                val timeIntervalView = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.item_session_booking_summary_time_intervals,
                    viewGroup,
                    false
                )
                TimeSlotIntervalViewHolder(timeIntervalView)
            }

            else -> {
                // getItemsFromDay only produces the two type constants, so this branch is reached
                // only if some other view type is passed in.
                throw Error("Unsupported type")
            }
        }
    }

    fun setNewData(daysWitSelections: List<SelectionDay>) {
        items = getItemsFromDay(daysWitSelections)
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].first
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            DayType -> {
                // This cast holds because Day rows are built from dayDate. The date is then
                // rendered with the summary day pattern taken from the shared string resources.
                val date = items[position].second as String

                with(viewHolder as DayViewHolder) {
                    val platform = Platform()
                    titleTextView.text = platform.formatIsoDate(
                        date,
                        platform.getString(SharedRes.strings.session_booking_day_format_summary)
                    )
                }
            }

            TimeSlotIntervalType -> {
                val timeInterval = items[position].second as TimeSlotInterval

                with(viewHolder as TimeSlotIntervalViewHolder) {
                    val platform = Platform()
                    // Start and end are formatted with the same time pattern and placed, start
                    // first, into the interval format string. The result is uppercased with
                    // Locale.ROOT so the case mapping does not depend on the device locale.
                    val timeFormat =
                        platform.getString(SharedRes.strings.session_booking_summary_time_format)
                    titleTextView.text =
                        platform.getString(
                            SharedRes.strings.session_booking_summary_interval_format,
                            listOf(
                                platform.formatIsoDate(timeInterval.startTime, timeFormat),
                                platform.formatIsoDate(timeInterval.endTime, timeFormat)
                            )
                        ).uppercase(
                            Locale.ROOT
                        )
                }
            }
        }
    }

    override fun getItemCount() = items.size
}
