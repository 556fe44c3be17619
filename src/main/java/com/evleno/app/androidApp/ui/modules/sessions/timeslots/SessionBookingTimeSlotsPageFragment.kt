/*
 * Hosts the per-day pages of the time slot step in a ViewPager2, with a tab per day and a month
 * label above. The calendar arrives as JSON strings in the arguments and goes to a DayPageAdapter.
 * TabLayoutMediator names each tab from the day's date, and a page change callback sets the month
 * label for the visible page. Continue is enabled from the view model's selectedTimeIntervals
 * while the view is resumed, and a tap asks the view model to save the time slots.
 */
package com.evleno.app.androidApp.ui.modules.sessions.timeslots

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Picks the days and time slots that suit the user, one page per day.
 */
class SessionBookingTimeSlotsPageFragment : Fragment() {

    /**
     * These views are found on first access, so they must not be read before onCreateView returns
     * a view.
     */
    private val timeSlotsViewPager: ViewPager2 by lazy { requireView().findViewById(R.id.vp_time_slots) }
    private val daysTabLayout: TabLayout by lazy { requireView().findViewById(R.id.tl_days) }
    private val monthTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_month) }
    private val continueButton: Button by lazy { requireView().findViewById(R.id.button_continue) }

    /**
     * Each array entry is one SelectionDay encoded as JSON by newInstance. A missing argument
     * throws Error on first access.
     */
    private val selectionCalendar: List<SelectionDay> by lazy {
        requireArguments().getStringArray(ARG_SELECTION_CALENDAR)?.map {
            json.decodeFromString(SelectionDay.serializer(), it)
        } ?: throw Error("Unable to parse selection calendar")
    }
    private val viewModel: SessionBookingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_session_booking_time_slots, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isRebooking is left at its default, so these pages use the normal slot adapter. The
        // adapter must be set before the mediator below is attached, since attach reads it to
        // create the tabs.
        timeSlotsViewPager.adapter = DayPageAdapter(this, selectionCalendar)

        // A tab's text is empty when its position is past the calendar or the day has no date.
        TabLayoutMediator(daysTabLayout, timeSlotsViewPager) { tab: TabLayout.Tab, position: Int ->
            tab.text = selectionCalendar.getOrNull(position)?.dayDate?.let {
                // Dates are formatted with the shared day format, then uppercased for the tab.
                val platform = Platform()
                platform.formatIsoDate(
                    isoDateString = it,
                    format = platform.getString(SharedRes.strings.session_booking_expert_availability_day_format)
                ).uppercase()
            }.orEmpty()
        }.attach()

        timeSlotsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The month label follows the visible page and is empty when that day has no date.
                monthTextView.text = selectionCalendar.getOrNull(position)?.dayDate?.let {
                    val platform = Platform()
                    platform.formatIsoDate(
                        isoDateString = it,
                        format = platform.getString(SharedRes.strings.session_booking_expert_availability_month_format)
                    )
                }.orEmpty()
            }
        })

        continueButton.setOnClickListener {
            // Nothing is passed, so the view model saves the picks that the day pages have already
            // written into it.
            viewModel.saveTimeslots()
        }

        // Tied to the view's lifecycle, so the collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Continue is enabled while at least one time slot is picked on any day.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // repeatOnLifecycle restarts this collection each time the view resumes and
                // cancels it when the view leaves the resumed state, so the button catches up with
                // the current picks on return.
                viewModel.selectedTimeIntervals.collect { selectedDays ->
                    continueButton.isEnabled = selectedDays.any { it.timeSlotIntervals.isNotEmpty() }
                }
            }
        }
    }

    companion object {
        private const val ARG_SELECTION_CALENDAR = "selectionCalendar"

        /**
         * Skips keys that SelectionDay does not declare, so decoding tolerates extra fields.
         */
        val json = Json {
            ignoreUnknownKeys = true
        }

        /**
         * Each day is encoded separately into a string array, and selectionCalendar decodes them
         * back in the same order.
         */
        fun newInstance(selectionCalendar: List<SelectionDay>) = SessionBookingTimeSlotsPageFragment().apply {
            arguments = bundleOf(
                ARG_SELECTION_CALENDAR to selectionCalendar.map {
                    json.encodeToString(SelectionDay.serializer(), it)
                }.toTypedArray()
            )
        }
    }
}
