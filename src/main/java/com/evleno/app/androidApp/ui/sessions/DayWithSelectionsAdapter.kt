/*
 * Shows a list of booked days, each followed by its time slot intervals. The constructor and
 * setNewData flatten the SelectionDay list into one list of (view type, payload) pairs.
 * getItemViewType reads the tag from each pair, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder casts the payload back and formats its ISO strings through
 * Platform().fromISOString and SimpleDateFormat.
 */
package com.evleno.app.androidApp.ui.sessions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.TimeSlotInterval
import java.text.SimpleDateFormat
import java.util.Locale

class DayWithSelectionsAdapter(daysWitSelections: List<SelectionDay>): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    companion object {
        /**
         * These constants are both the RecyclerView view type ids and the first element of each
         * pair, so getItemViewType can return the tag as it is.
         */
        private const val DayType = 0
        private const val TimeSlotIntervalType = 1
    }

    /**
     * The payload is the day's date string for DayType and a TimeSlotInterval for
     * TimeSlotIntervalType, and the casts in onBindViewHolder rely on that pairing. For example,
     * two days with 3 and 1 intervals give 6 items: header, 3 intervals, header, 1 interval.
     */
    private var items: List<Pair<Int, Any>> = listOf()

    init {
        // The list is built at construction so that getItemCount is correct before the first
        // layout pass.
        items = getItemsFromDay(daysWitSelections)
    }

    // Flattens each day into a day header item followed by its time slot interval items
    private fun getItemsFromDay(daysWitSelections: List<SelectionDay>): List<Pair<Int, Any>> =
        daysWitSelections.flatMap { dayWithSelection ->
            listOf(DayType to dayWithSelection.dayDate).toList() + dayWithSelection.timeSlotIntervals.map{ TimeSlotIntervalType to it }.toList()
        }

    fun setNewData(daysWitSelections: List<SelectionDay>) {
        items = getItemsFromDay(daysWitSelections)
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = items[position].first

    /**
     * Any view type other than the two constants throws.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            DayType -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_session_booking_summary_selection_day, viewGroup, false)
                DayViewHolder(view)
            }
            TimeSlotIntervalType -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_session_booking_summary_time_intervals, viewGroup, false)
                TimeSlotIntervalViewHolder(view)
            }
            else -> throw Error("Unsupported type")
        }

    override fun onBindViewHolder(viewHolder:  RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            DayType -> {
                val date = items[position].second as String
                val holder = viewHolder as DayViewHolder
                // This renders the month name, short weekday, day and year in the device locale.
                holder.titleTextView.text = SimpleDateFormat("MMMM . EEE dd . yyyy", Locale.getDefault()).format(
                    Platform().fromISOString(date))
            }
            TimeSlotIntervalType -> {
                val timeIntervals = items[position].second as TimeSlotInterval
                val holder = viewHolder as TimeSlotIntervalViewHolder
                val context: Context = holder.itemView.context
                // The time pattern comes from a string resource, and the same formatter is used
                // for both ends of the interval.
                val simpleDateFormat = SimpleDateFormat(context.getString(R.string.session_booking_summary_time_format), Locale.getDefault())
                val startStringTime = simpleDateFormat.format(Platform().fromISOString(timeIntervals.startTime))
                val endStringTime = simpleDateFormat.format(Platform().fromISOString(timeIntervals.endTime))

                // Locale.ROOT makes the upper-casing independent of the device locale's case
                // rules.
                holder.titleTextView.text = context.getString(R.string.session_booking_summary_interval_format,
                    startStringTime, endStringTime).uppercase(Locale.ROOT)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each holder looks up tv_title once. Both layouts use that same id.
     */
    class DayViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val titleTextView: TextView
        init {
            titleTextView = view.findViewById(R.id.tv_title)
        }
    }

    class TimeSlotIntervalViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val titleTextView: AppCompatTextView
        init {
            titleTextView = view.findViewById(R.id.tv_title)
        }
    }
}
