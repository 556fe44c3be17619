/*
 * Shows one questionnaire step that offers the sub-focus choices passed in as arguments, and saves
 * the pick in the activity's booking view model. newInstance stores each sub-focus by its value.
 * On first use those values are mapped back, and the resulting list feeds the title, the subtitle
 * and the single-choice adapter. Continue turns the first selected value back into a sub-focus and
 * saves it.
 */
package com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.data.model.sessionBooking.SessionSubFocus
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class QuestionnaireSessionSubFocusPageFragment : Fragment() {
    /**
     * Scoped to the activity, so the sub-focus saved here is held by the same view model instance
     * that the activity and its other pages get.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * Stored as their values, so the options survive recreation. Unknown values are dropped.
     */
    private val sessionSubFocuses: List<SessionSubFocus> by lazy {
        requireArguments().getStringArray(ARG_SUB_FOCUSES).orEmpty().mapNotNull { SessionSubFocus.fromValue(it) }
    }

    /**
     * Only valid once the view exists; first touched in setupUI, which runs from onViewCreated.
     */
    private val titleTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_title) }
    private val subtitleTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle) }
    private val subFocusesRecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_focuses) }
    private val continueButton by lazy { requireView().findViewById<Button>(R.id.button_focus_continue) }

    /**
     * Each choice carries the sub-focus value and its display text; at most one can be picked.
     */
    private val subFocusesAdapter by lazy {
        // The adapter is built from value-to-text pairs here, while updateChoices in setupUI later
        // passes only the values.
        ChoicesAdapter.newInstanceSessionSubFocuses(sessionSubFocuses.map { it.value to it.text })
    }

    companion object {
        private const val ARG_SUB_FOCUSES = "sessionSubFocuses"

        /**
         * Only the values are written, so any value that fromValue cannot map back is left out of
         * the shown options. An empty list gives no title and no choices.
         */
        fun newInstance(sessionSubFocuses: List<SessionSubFocus>) = QuestionnaireSessionSubFocusPageFragment().apply {
            arguments = bundleOf(
                ARG_SUB_FOCUSES to sessionSubFocuses.map { it.value }.toTypedArray()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_questionnaire_session_sub_focus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // All options of one step come from the same group, so the first one names the group.
        sessionSubFocuses.firstOrNull()?.let {
            // With an empty list, neither text view is set here, and both keep what the layout
            // gives them.
            titleTextView.text = it.title
            subtitleTextView.text = it.subtitle
        }

        subFocusesRecyclerView.adapter = subFocusesAdapter
        // A plain vertical list, unlike the wrapping layout of the language page.
        subFocusesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        subFocusesAdapter.updateChoices(sessionSubFocuses.map { it.value })

        // With nothing picked, null is saved and the flow still moves on.
        continueButton.setOnClickListener {
            // If the picked value does not map to a sub-focus, fromValue gives null and null is
            // saved, the same as picking nothing.
            viewModel.saveSessionSubFocus(
                subFocusesAdapter.selectedChoiceValues.firstOrNull()?.let { SessionSubFocus.fromValue(it) }
            )
        }
    }
}
