/*
 * Lists time-slot intervals as tappable tags and keeps a shared list of the selected ones. Each
 * bind formats the interval's ISO start and end with a time pattern from string resources. It also
 * marks the row selected when the interval is in the list, and installs a click listener that
 * toggles the interval, passes the list to the callback and rebinds every row.
 */
package com.evleno.app.androidApp.ui.sessions.timeslots

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.TimeSlotInterval
import java.text.SimpleDateFormat
import java.util.Locale

class TimeSlotIntervalsAdapter(
    private var timeIntervalChoices: List<TimeSlotInterval>,
    initiallySelectedTimeIntervalChoices: List<TimeSlotInterval> = emptyList(),
    val onSelectedChoicesUpdated: (selectedTimeIntervalChoices: List<TimeSlotInterval>) -> Unit = {}
): RecyclerView.Adapter<TimeSlotIntervalsAdapter.TimeSlotViewHolder>() {

    // Starts as a mutable copy of the initial choices; the callback receives this same list, not a
    // snapshot, so later taps change what it holds.
    val selectedChoiceValues = initiallySelectedTimeIntervalChoices.toMutableList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_option_tag_match_parent_centered_view, viewGroup, false)
        return TimeSlotViewHolder(v)
    }

    override fun getItemCount() = timeIntervalChoices.size

    override fun onBindViewHolder(holder: TimeSlotViewHolder, pos: Int) {
        val interval = timeIntervalChoices[pos]
        holder.itemView.run {
            val timeFormatText = context.getString(R.string.session_booking_time_slots_time_format)
            // Both ends use the same resource pattern and the device locale, then fill the
            // interval format string as start and end.
            val startTime = SimpleDateFormat(timeFormatText, Locale.getDefault()).format(Platform().fromISOString(interval.startTime))
            val endTime = SimpleDateFormat(timeFormatText, Locale.getDefault()).format(Platform().fromISOString(interval.endTime))
            holder.nameTextView.text = context.getString(R.string.session_booking_time_slots_interval_format, startTime, endTime)
            setOnClickListener {
                // Matching uses equals, so a tap on a selected interval removes the first equal
                // entry, and equal intervals at two positions share one selected state.
                if (selectedChoiceValues.contains(interval)) {
                    selectedChoiceValues.remove(interval)
                } else {
                    selectedChoiceValues.add(interval)
                }
                onSelectedChoicesUpdated(selectedChoiceValues)
                // Rebinding every row is what refreshes isSelected below, since the click handler
                // itself never changes it.
                notifyDataSetChanged()
            }
            isSelected = selectedChoiceValues.contains(interval)
        }
    }

    class TimeSlotViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Row layouts must contain a TextView with id text, or this lookup returns null into a
         * non-null field.
         */
        val nameTextView: TextView = view.findViewById(R.id.text)
    }

}
