/*
 * Shows four extra criteria for a session booking as wrapping choice chips and saves the chosen
 * ones when the user continues. The adapter is created on first use in setupUI. It receives
 * value/label pairs and a rule that decides whether a tapped option may be selected. The continue
 * button passes the adapter's current selection to a view model shared across the activity.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.AdditionalCriteria
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class SessionBookingAdditionalCriteriaPageFragment: Fragment() {

    /**
     * Scoped to the activity, so the other booking pages in that activity share this instance and
     * its saved state.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * These lookups call requireView(), so they must first be read from onViewCreated or later;
     * before onCreateView returns a view they throw.
     */
    private val optionsRecyclerView: RecyclerView get() =
        requireView().findViewById(R.id.rv_options)

    /**
     * Each read runs findViewById again; nothing is cached.
     */
    private val continueButton: Button get() =
        requireView().findViewById(R.id.button_additional_criteria_continue)

    /**
     * Built on first read, which is in setupUI, so one adapter exists per fragment instance even
     * if setupUI runs again.
     */
    private val choicesAdapter: ChoicesAdapter by lazy {
        // Throws if the fragment is not attached to a context when the adapter is first built.
        requireContext()
        ChoicesAdapter.newInstanceAdditionalCriteria(
            listOf(
                Pair(AdditionalCriteria.FemaleExpert.value,
                    Platform().getString(SharedRes.strings.session_booking_additional_criteria_option_female_expert)),
                Pair(AdditionalCriteria.MaleExpert.value,
                    Platform().getString(SharedRes.strings.session_booking_additional_criteria_option_male_expert)),
                Pair(AdditionalCriteria.LGBTQIA.value,
                    Platform().getString(SharedRes.strings.session_booking_additional_criteria_option_lgbtqia)),
                Pair(AdditionalCriteria.PersonOfColor.value,
                    Platform().getString(SharedRes.strings.session_booking_additional_criteria_option_person_of_color))),
            // Female and male expert options exclude each other
            { existingSelectedChoiceValues, selectedOption ->
                 when(selectedOption) {
                     // Example: with MaleExpert already selected, tapping FemaleExpert returns
                     // false and the tap is refused.
                     AdditionalCriteria.FemaleExpert.value -> {
                         !existingSelectedChoiceValues.contains(AdditionalCriteria.MaleExpert.value)
                     }
                     AdditionalCriteria.MaleExpert.value -> {
                         !existingSelectedChoiceValues.contains(AdditionalCriteria.FemaleExpert.value)
                     }
                     else -> {
                         // LGBTQIA and PersonOfColor can be combined freely with any other option.
                         true
                     }
                 }
            },
        ) {

        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_session_booking_additional_criteria, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {

        optionsRecyclerView.adapter = choicesAdapter
        // The flexbox layout lays the chips out left to right, wraps them onto new rows when a row
        // is full, and aligns each row to the start.
        optionsRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        continueButton.setOnClickListener {
            // Sends the adapter's selection as it is at click time, so later taps change only what
            // a later click will save.
            viewModel.saveAdditionalCriteria(choicesAdapter.selectedChoiceValues)
        }
    }
}
