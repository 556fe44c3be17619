/*
 * Shows a rebooking picker of time slots with one tab per day, kept in step with a ViewPager2 page
 * through TabLayoutMediator. newInstance stores each SelectionDay as a JSON string in the
 * arguments Bundle. The lazy properties decode them on first read. The activity-scoped
 * SessionBookingViewModel sends out the selected intervals, which turn the continue button on or
 * off, and receives the save call. The adapter's selected days are written to the saved state as
 * JSON and given back to the adapter after recreation.
 */
package com.evleno.app.androidApp.ui.modules.sessions.timeslots

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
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
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class DirectSessionRebookingExpertAvailabilityFragment : Fragment() {

    /**
     * These lookups call requireView, so they must not be read before onCreateView has returned a
     * view, or requireView throws.
     */
    private val timeSlotsViewPager: ViewPager2 by lazy { requireView().findViewById(R.id.vp_time_slots) }
    private val daysTabLayout: TabLayout by lazy { requireView().findViewById(R.id.tl_days) }
    private val subtitleTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_subtitle) }
    private val monthTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_month) }
    private val availableSlotsTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_available_slots) }
    private val continueButton: Button by lazy { requireView().findViewById(R.id.button_additional_criteria_continue) }

    /**
     * The array order sets each day's tab and page position. A missing array throws an Error
     * instead of giving an empty list.
     */
    private val selectionCalendar: List<SelectionDay> by lazy {
        requireArguments().getStringArray(ARG_SELECTION_CALENDAR)?.map {
            json.decodeFromString<SelectionDay>(it)
        } ?: throw Error("Unable to parse selection calendar")
    }
    /**
     * getInt returns 0 when the key is absent, so a missing minimum makes any selected total, even
     * 0, enough to turn continue on.
     */
    private val availableTimeSlots: Int by lazy { requireArguments().getInt(ARG_AVAILABLE_TIME_SLOTS) }
    private val minimumSelectedSlots: Int by lazy { requireArguments().getInt(ARG_MINIMUM_SELECTED_SLOTS) }
    /**
     * Set in onViewCreated before the restore step at the end of that method uses it.
     */
    lateinit var dayPageAdapter: DayPageAdapter
    /**
     * Scoped to the host activity, so other screens in that activity share the same selections.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_direct_session_rebooking_expert_availability, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dayPageAdapter =
            DayPageAdapter(this, selectionCalendar, isRebooking = true)
        timeSlotsViewPager.adapter = dayPageAdapter

        // Makes one tab per adapter page. getOrNull gives an empty label when a position has no
        // matching day, and the formatted date is upper-cased.
        TabLayoutMediator(daysTabLayout, timeSlotsViewPager) { tab: TabLayout.Tab, position: Int ->
            val selectionDay = selectionCalendar.getOrNull(position)
            tab.text = selectionDay?.dayDate?.let {
                val platform = Platform()
                platform.formatIsoDate(
                    isoDateString = it,
                    format = platform.getString(SharedRes.strings.session_booking_expert_availability_day_format)
                )?.uppercase()
            }.orEmpty()
            // Styles the tab when it is first created, so days without slots show grey from the
            // start.
            setTabStyle(tab, selectionDay)
        }.attach()

        daysTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Only unselect restyles a tab. It reapplies the grey or dark style for the day that
            // tab stands for, based on whether that day has slots.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }
                val selectionDay = selectionCalendar.getOrNull(tab.position)
                setTabStyle(tab, selectionDay)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }
        })

        timeSlotsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The month label follows the current page and is cleared when the position has no
                // day or no date.
                monthTextView.text = selectionCalendar.getOrNull(position)?.dayDate?.let {
                    val monthFormat = Platform().getString(SharedRes.strings.session_booking_expert_availability_month_format)
                    Platform().formatIsoDate(
                        isoDateString = it,
                        format = monthFormat
                    )
                }.orEmpty()
            }
        })

        subtitleTextView.text = Platform().getString(
            SharedRes.strings.session_booking_expert_availability_subtitle,
            listOf(minimumSelectedSlots)
        )

        availableSlotsTextView.text = Platform().getString(
            SharedRes.strings.session_booking_expert_availability_available_slots_format,
            listOf(availableTimeSlots)
        )

        // Stays off until the collector below sees enough slots. For example, with a minimum of 3
        // and two days holding 1 and 2 intervals, 1 + 2 = 3 ≥ 3 turns it on.
        continueButton.isEnabled = false
        continueButton.setOnClickListener {
            viewModel.saveTimeslots()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the fragment pauses and starts again on resume. Continue is
            // enabled once at least the minimum number of slots is picked over all days.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.selectedTimeIntervals.collect { selectedDays ->
                    continueButton.isEnabled = selectedDays.sumOf { it.timeSlotIntervals.size } >= minimumSelectedSlots
                }
            }
        }

        // Is null on first creation, so nothing is restored then. It runs after the adapter is
        // attached, so the restored selections reach the pages.
        savedInstanceState?.getStringArray(ARG_SELECTED_TIME_INTERVALS)?.map {
            json.decodeFromString<SelectionDay>(it)
        }?.also {
            dayPageAdapter.updateSelectedTimeIntervals(it)
        }
    }

    /**
     * Works only if child 1 of the tab view is a TextView, otherwise it does nothing. A null day
     * or a day with no intervals gets the grey style.
     */
    private fun setTabStyle(tab: TabLayout.Tab, selectionDay: SelectionDay?) {
        (tab.view.getChildAt(1) as? TextView)?.setTextAppearance(
            if (selectionDay?.timeSlotIntervals.isNullOrEmpty()) {
                R.style.CenteredGreyRegularText
            } else {
                R.style.CenteredBodyMediumDark
            }

        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves only the days the adapter reports as having selected intervals, each as a JSON
        // string under its own key.
        outState.putStringArray(
            ARG_SELECTED_TIME_INTERVALS,
            dayPageAdapter.getSelectionDaysWithSelectedTimeIntervals().map { json.encodeToString<SelectionDay>(it) }.toTypedArray()
        )
        super.onSaveInstanceState(outState)
    }

    companion object {

        const val ARG_SELECTION_CALENDAR: String = "selectionCalendar"
        const val ARG_AVAILABLE_TIME_SLOTS: String = "availableTimeSlots"
        const val ARG_MINIMUM_SELECTED_SLOTS: String = "minimumSelectedSlots"
        const val ARG_SELECTED_TIME_INTERVALS: String = "selectedTimeIntervals"

        /**
         * Shared by both encoding and decoding. JSON fields unknown to SelectionDay are skipped
         * when decoding.
         */
        val json = Json {
            ignoreUnknownKeys = true
        }

        /**
         * Builds the fragment with its arguments. Create it through this factory so the lazy
         * properties find the keys they read.
         */
        fun newInstance(
            selectionCalendar: List<SelectionDay>,
            availableTimeSlots: Int,
            minimumSelectedSlots: Int
        ): DirectSessionRebookingExpertAvailabilityFragment {
            return DirectSessionRebookingExpertAvailabilityFragment().apply {
                arguments = bundleOf(
                    ARG_SELECTION_CALENDAR to selectionCalendar.map {
                        json.encodeToString(SelectionDay.serializer(), it)
                    }.toTypedArray(),
                    ARG_AVAILABLE_TIME_SLOTS to availableTimeSlots,
                    ARG_MINIMUM_SELECTED_SLOTS to minimumSelectedSlots
                )
            }
        }
    }
}
