/*
 * Shows the additional criteria options for session booking as a wrapping list of selectable
 * choices, and passes the chosen values to the activity-scoped SessionBookingViewModel. The
 * adapter is built lazily from four value and label pairs, together with a rule that keeps the
 * female and male expert options apart. onViewCreated calls setupUI, which attaches the adapter
 * and a Flexbox layout manager and wires the continue button, so the view getters are read only
 * once the view exists.
 */
package com.evleno.app.androidApp.ui.sessions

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
import com.evleno.app.androidApp.ui.adapters.ChoicesAdapter
import com.evleno.app.shared.data.model.AdditionalCriteria
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class SessionBookingAdditionalCriteriaPageFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment and the other booking pages share one view model
     * instance.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()
    /**
     * Read only after onCreateView has returned, since requireView throws before that. Each read
     * looks up the current view.
     */
    private val optionsRecyclerView: RecyclerView get() = requireView().findViewById(R.id.rv_options)
    private val continueButton: Button get() = requireView().findViewById(R.id.button_additional_criteria_continue)


    /**
     * Built on first access in setupUI, when the fragment is attached and getString can resolve
     * the labels; being lazy, the same adapter instance is reattached if the view is recreated.
     */
    private val choicesAdapter: ChoicesAdapter by lazy {
        ChoicesAdapter.newInstanceAdditionalCriteria(
                listOf(
                        Pair(AdditionalCriteria.FemaleExpert.value, getString(R.string.session_booking_additional_criteria_option_female_expert)),
                        Pair(AdditionalCriteria.MaleExpert.value, getString(R.string.session_booking_additional_criteria_option_male_expert)),
                        Pair(AdditionalCriteria.LGBTQIA.value, getString(R.string.session_booking_additional_criteria_option_lgbtqia)),
                        Pair(AdditionalCriteria.PersonOfColor.value, getString(R.string.session_booking_additional_criteria_option_person_of_color))
                ),
                // The female and male expert options exclude each other
                { selectedChoices: List<String>, itemValue: String ->
                    when(itemValue) {
                        // Returns false for an option whose counterpart is already among the
                        // selected values; for example, with MaleExpert selected, FemaleExpert
                        // gives false while LGBTQIA gives true.
                        AdditionalCriteria.FemaleExpert.value -> selectedChoices.contains(AdditionalCriteria.MaleExpert.value).not()
                        AdditionalCriteria.MaleExpert.value -> selectedChoices.contains(AdditionalCriteria.FemaleExpert.value).not()
                        else -> true
                    }
                },
                { _: List<String> -> }
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot stays false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_session_booking_additional_criteria, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }


    private fun setupUI() {
        optionsRecyclerView.adapter = choicesAdapter
        // Lays the choices out left to right, wraps them onto a new row when a row is full, and
        // aligns them to the start.
        optionsRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        continueButton.setOnClickListener {
            // Reads the selected values at click time, so each press saves whatever is selected at
            // that moment.
            viewModel.saveAdditionalCriteria(choicesAdapter.selectedChoiceValues)
        }
    }
}
