/*
 * Renders a list of time-slot intervals as tappable tags whose label shows each interval's start
 * and end times, and tracks which intervals the user has picked. The selection list is shared
 * between binding, which reads it to set each row's selected state, and the click handler, which
 * toggles an entry, reports the whole list through the callback and then rebinds that row.
 */
package com.evleno.app.androidApp.ui.modules.sessions.timeslots

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.TimeSlotInterval

import java.text.SimpleDateFormat
import java.util.Locale

internal class TimeSlotIntervalsAdapter(
    private var timeIntervalChoices: List<TimeSlotInterval>,
    initiallySelectedTimeIntervalChoices: List<TimeSlotInterval> = emptyList(),
    val onSelectedChoicesUpdated: (List<TimeSlotInterval>) -> Unit = {}
) : RecyclerView.Adapter<TimeSlotIntervalsAdapter.TimeSlotViewHolder>() {

    // Starts as a mutable copy of the initial selection; membership checks and removal rely on
    // TimeSlotInterval equality, and the callback receives this same list instance.
    val selectedChoiceValues = initiallySelectedTimeIntervalChoices.toMutableList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TimeSlotViewHolder =
        TimeSlotViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_option_tag_match_parent_centered_view, viewGroup, false)
        )

    override fun getItemCount(): Int = timeIntervalChoices.size

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        timeIntervalChoices[position].let { interval ->
            with(holder.itemView) {
                // One time pattern from the shared string resources formats both ends, after each
                // ISO timestamp is parsed through Platform.
                val pattern = Platform().getString(SharedRes.strings.session_booking_time_slots_time_format)
                holder.nameTextView.text = Platform().getString(
                    SharedRes.strings.session_booking_time_slots_interval_format,
                    listOf(
                        SimpleDateFormat(pattern, Locale.getDefault()).format(Platform().fromISOString(interval.startTime)),
                        SimpleDateFormat(pattern, Locale.getDefault()).format(Platform().fromISOString(interval.endTime))
                    )
                )
                // Toggles the interval in the selection and reports the updated selection
                setOnClickListener {
                    if (selectedChoiceValues.contains(interval))
                        selectedChoiceValues.remove(interval)
                    else
                        selectedChoiceValues.add(interval)
                    onSelectedChoicesUpdated(selectedChoiceValues)
                    // Rebinding only the tapped row refreshes its isSelected state; the position
                    // is the one captured when the row was bound.
                    this@TimeSlotIntervalsAdapter.notifyItemChanged(position)
                }
                // Set on every bind because recycled views would otherwise keep the previous row's
                // selected look.
                isSelected = selectedChoiceValues.contains(interval)
            }
        }
    }

    // Caches the label view with id text so binding avoids repeated lookups.
    internal class TimeSlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.text)
    }
}
