/*
 * Lets the user pick one or more reasons for changing their expert and add free text when
 * "something else" is chosen, then passes the reasons to the booking view model. The layout is
 * inflated first, and then onViewCreated wires the list. From then on, each change in selection
 * updates the text field and the continue button. A click turns the selected values back into
 * reason objects and saves them.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class SessionBookingExpertChangeReasonPageFragment : Fragment() {

    /**
     * Scoped to the activity, so the saved reasons reach the same view model instance that other
     * fragments of that activity use.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()
    /**
     * These lazy lookups call requireView, so they must first be read after onCreateView has
     * returned the view.
     */
    private val focusesRecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_reasons) }
    private val thoughtsTextInputLayout by lazy { requireView().findViewById<TextInputLayout>(R.id.til_thoughts) }
    private val thoughtsEditText by lazy { requireView().findViewById<TextInputEditText>(R.id.et_thoughts) }
    private val continueButton by lazy { requireView().findViewById<Button>(R.id.button_change_expert_reason) }
    private val focusesAdapter by lazy {
        // Each reason becomes a value and display text pair, and the callback gets the current
        // selection. INVISIBLE keeps the text field's space in the layout, so the list does not
        // shift when it toggles.
        ChoicesAdapter.newInstanceExpertChangeReasons(
            SessionExpertChangeReason.getAll().map { it.value to it.getText() }
        ) {
            // The free-text field is only shown while "something else" is selected
            thoughtsTextInputLayout.visibility = if (it.contains(SessionExpertChangeReason.SomethingElse("").value)) View.VISIBLE else View.INVISIBLE
            // Continue can be pressed only while at least one reason is selected.
            continueButton.isEnabled = it.isNotEmpty()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_session_booking_change_expert_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        focusesRecyclerView.adapter = focusesAdapter
        focusesRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())

        continueButton.setOnClickListener {
            // This empty instance only supplies the "something else" value to match against. copy
            // then sets its first property to the typed text.
            val somethingElse = SessionExpertChangeReason.SomethingElse("")
            val values = focusesAdapter.selectedChoiceValues.map {
                if (it == somethingElse.value) {
                    somethingElse.copy(thoughtsEditText.text.toString())
                } else {
                    // Every other selected value is resolved through fromValue without extra text.
                    SessionExpertChangeReason.fromValue(it)
                }
            }
            viewModel.saveExpertChangeReason(values)
        }
    }
}
