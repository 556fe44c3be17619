/*
 * Feeds a ViewPager2 with one page per calendar day and keeps the user's picked time slots in the
 * activity's booking view model. DayPageAdapter builds a DayPageFragment for each position from
 * that day and the rebooking flag. Each page reads its day from JSON arguments and starts from
 * what the view model already holds for that date. Whenever the slot adapter reports a change, the
 * page writes that day back with the new intervals. The adapter's helpers seed the view model with
 * earlier picks and read back only the days that have slots.
 */
package com.evleno.app.androidApp.ui.modules.sessions.timeslots

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.TimeSlotInterval
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import kotlinx.serialization.json.Json

/**
 * One page per day of the selection calendar. The picked time slots are kept per day in the
 * activity-scoped SessionBookingViewModel, so they outlive the pages.
 */
class DayPageAdapter(
    private val fragment: Fragment,
    private val selectionCalendar: List<SelectionDay>,
    private val isRebooking: Boolean = false,
) : FragmentStateAdapter(fragment) {

    /**
     * Resolved from the fragment's activity, so this is the same instance the day pages get. That
     * lets the helpers below see picks made on pages the pager has already dropped.
     */
    private val viewModel: SessionBookingViewModel by fragment.activityViewModels()

    /**
     * One page per calendar entry, so an empty calendar gives no pages.
     */
    override fun getItemCount(): Int = selectionCalendar.size

    override fun createFragment(position: Int): Fragment =
        DayPageFragment.newInstance(selectionCalendar[position], isRebooking)

    /**
     * Puts back days picked earlier, such as the ones saved before the screen was recreated.
     */
    fun updateSelectedTimeIntervals(selectionDays: List<SelectionDay>) {
        // Each day goes through the same selectTimeSlots call the pages use, so a restored day
        // replaces that day's entry just as a change on a page would.
        selectionDays.forEach { viewModel.selectTimeSlots(it) }
        notifyDataSetChanged()
    }

    /**
     * Only days with at least one picked time slot.
     */
    fun getSelectionDaysWithSelectedTimeIntervals(): List<SelectionDay> =
        viewModel.selectedTimeIntervals.value.filter { it.timeSlotIntervals.isNotEmpty() }

    /**
     * Nested rather than inner, so the framework can recreate it through its no-argument
     * constructor.
     */
    class DayPageFragment : Fragment() {
        companion object {
            private const val ARG_SELECTION_DAY = "selectionDay"
            private const val ARG_IS_REBOOKING = "isRebooking"

            val json = Json {
                ignoreUnknownKeys = true
            }

            /**
             * The day is stored as a JSON string and the flag as a Boolean, so the page can be
             * rebuilt from its arguments alone.
             */
            fun newInstance(selectionDay: SelectionDay, isRebooking: Boolean) = DayPageFragment().apply {
                arguments = bundleOf(
                    ARG_SELECTION_DAY to json.encodeToString(SelectionDay.serializer(), selectionDay),
                    ARG_IS_REBOOKING to isRebooking
                )
            }
        }

        private val viewModel: SessionBookingViewModel by activityViewModels()

        /**
         * Decoded on first access. A missing argument throws Error instead of giving null.
         */
        private val selectionDay: SelectionDay by lazy {
            requireArguments().getString(ARG_SELECTION_DAY)?.let {
                json.decodeFromString(SelectionDay.serializer(), it)
            } ?: throw Error("Unable to parse selection day")
        }
        /**
         * An absent flag reads as false, which picks the normal slot adapter.
         */
        private val isRebooking: Boolean by lazy { requireArguments().getBoolean(ARG_IS_REBOOKING) }

        private val timeSlotsRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.rv_time_slots) }
        private val noAvailabilityTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_no_availability) }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.fragment_session_booking_times_slot_day, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Starts from what the view model already holds for this day.
            val selected = viewModel.selectedTimeIntervals.value
                .firstOrNull { it.dayDate == selectionDay.dayDate }?.timeSlotIntervals.orEmpty()
            // Every change replaces this day's selection in the view model with a copy of the
            // adapter's list.
            val onSelectedChoicesUpdated: (List<TimeSlotInterval>) -> Unit = { intervals ->
                viewModel.selectTimeSlots(selectionDay.copy(timeSlotIntervals = intervals.toList()))
            }

            timeSlotsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            // The rebooking flag only chooses which slot adapter is used. Both get the day's
            // intervals, the restored picks and the same callback. The restored picks come from
            // the entry with the same dayDate, or an empty selection when there is none.
            timeSlotsRecyclerView.adapter = if (isRebooking) {
                DirectRebookingTimeSlotsAdapter(selectionDay.timeSlotIntervals, selected, onSelectedChoicesUpdated)
            } else {
                TimeSlotIntervalsAdapter(selectionDay.timeSlotIntervals, selected, onSelectedChoicesUpdated)
            }
            // A day with no intervals shows the no-availability text over an empty list.
            noAvailabilityTextView.isVisible = selectionDay.timeSlotIntervals.isEmpty()
        }
    }
}
