/*
 * Lists time slot intervals as tappable rows that show only each interval's start time, and keeps
 * the user's picks in one shared mutable list. A tap adds or removes that row's interval in the
 * list, passes the whole list to the callback and rebinds the row, so the rebind sets the row's
 * selected state from the list.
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

class DirectRebookingTimeSlotsAdapter(
    private var timeIntervalChoices: List<TimeSlotInterval>,
    initiallySelectedTimeIntervalChoices: List<TimeSlotInterval> = listOf(),
    val onSelectedChoicesUpdated: (List<TimeSlotInterval>) -> Unit = {},
) : RecyclerView.Adapter<DirectRebookingTimeSlotsAdapter.TimeSlotViewHolder>() {

    // A new mutable copy of the initial picks, so later toggles never change the caller's list.
    // Membership is checked by equality, not by row position.
    val selectedChoiceValues = initiallySelectedTimeIntervalChoices.toMutableList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_available_slot, viewGroup, false)

        return TimeSlotViewHolder(view)
    }

    override fun getItemCount(): Int = this.timeIntervalChoices.size

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        val timeIntervalItemValue = this.timeIntervalChoices[position]
        val itemView = holder.itemView

        // Only the start time of the interval is shown
        val platform = Platform()
        val format = platform.getString(SharedRes.strings.session_booking_expert_availability_time_format)
        holder.nameTextView.text = platform.formatIsoDate(
            isoDateString = timeIntervalItemValue.startTime,
            format = format,
        )

        // Register the content click to select or reject the choice
        itemView.setOnClickListener {
            // A second tap on the same row undoes the first. If the list holds an equal interval
            // twice, remove drops only the first copy.
            if (this.selectedChoiceValues.contains(timeIntervalItemValue)) this.selectedChoiceValues.remove(timeIntervalItemValue)
            else this.selectedChoiceValues.add(timeIntervalItemValue)

            // The callback gets this live list, not a snapshot, so later taps change what it
            // holds.
            onSelectedChoicesUpdated(this.selectedChoiceValues)
            // This rebinds the row, which sets isSelected again from the list.
            this.notifyItemChanged(position)
        }

        // Mark the item as selected when its choice is selected
        itemView.isSelected = this.selectedChoiceValues.contains(timeIntervalItemValue)
    }

    class TimeSlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.text)
    }
}
