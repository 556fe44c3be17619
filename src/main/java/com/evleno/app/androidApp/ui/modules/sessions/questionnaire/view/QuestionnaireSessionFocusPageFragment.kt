/*
 * Shows every session focus as a selectable choice in a wrapping grid. When the continue button is
 * tapped, it turns the chosen values back into focuses and passes them to the booking view model.
 * The adapter is built once per fragment instance. The view getters call findViewById on every
 * access, so they work only while the fragment has a view, from onViewCreated until the view is
 * destroyed.
 */
package com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view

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
import com.evleno.app.shared.data.model.sessionBooking.SessionFocus
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class QuestionnaireSessionFocusPageFragment : Fragment() {
    /**
     * activityViewModels scopes this view model to the host activity, so the same instance is
     * shared with any other fragment of that activity that requests it.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    private val focusesRecyclerView: RecyclerView get() = requireView().findViewById(R.id.rv_focuses)
    private val continueButton: Button get() = requireView().findViewById(R.id.button_focus_continue)

    /**
     * Each choice pairs a focus value with its display text. The lazy delegate creates the adapter
     * on first use and keeps it for as long as this fragment instance lives, even if the view is
     * recreated.
     */
    private val focusesAdapter by lazy { ChoicesAdapter.newInstanceSessionFocuses(SessionFocus.getAllSessionFocuses().map { it.value to it.getText() }) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_questionnaire_session_focus,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        focusesRecyclerView.adapter = focusesAdapter
        // ROW with WRAP lays the choices left to right and starts a new row when the current one
        // is full, aligning each row to the start.
        focusesRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        continueButton.setOnClickListener {
            // The selection is read only at click time, so whatever is selected at that moment is
            // what gets saved.
            val selectedFocuses =
                SessionFocus.fromValues(focusesAdapter.selectedChoiceValues)

            viewModel.saveSessionFocuses(selectedFocuses)
        }
    }
}
