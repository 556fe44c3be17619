/*
 * Shows the session-focus options as a wrapping grid of choices, and when the continue button is
 * tapped it passes the selected focuses to a view model shared with the host activity. The views
 * and the adapter are resolved lazily, so they must first be used only after onCreateView has
 * returned a view. onViewCreated calls setupUI, which attaches the adapter and a flexbox layout
 * manager and registers the button's click listener. That listener reads the adapter's selection
 * only when the button is tapped.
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
import com.evleno.app.shared.data.model.SessionFocus
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class QuestionnaireSessionFocusPageFragment : Fragment() {

    /**
     * activityViewModels scopes the view model to the activity, so other fragments in the same
     * activity share this booking state.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()
    /**
     * requireView throws if it is called before onCreateView returns or after the view is
     * destroyed; lazy keeps the first lookup for the fragment's lifetime.
     */
    private val focusesRecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_focuses) }
    private val continueButton by lazy { requireView().findViewById<Button>(R.id.button_focus_continue) }
    /**
     * Each pair maps a SessionFocus value to its localized label, and the list order sets the
     * display order. The list is built once through requireContext, so the fragment must be
     * attached when it is first used.
     */
    private val focusesAdapter by lazy {
        requireContext().let { ctx ->
            ChoicesAdapter.newInstanceSessionFocuses(
                listOf(
                    SessionFocus.WorkChallenge.value to ctx.getString(R.string.questionnaire_session_focus_option_work),
                    SessionFocus.Stress.value to ctx.getString(R.string.questionnaire_session_focus_option_stress),
                    SessionFocus.Anxiety.value to ctx.getString(R.string.questionnaire_session_focus_option_anxiety),
                    SessionFocus.FuturePlanning.value to ctx.getString(R.string.questionnaire_session_focus_option_planning),
                    SessionFocus.Relationships.value to ctx.getString(R.string.questionnaire_session_focus_option_relationships),
                    SessionFocus.SelfPerception.value to ctx.getString(R.string.questionnaire_session_focus_option_perception),
                    SessionFocus.Diversity.value to ctx.getString(R.string.questionnaire_session_focus_option_diversity),
                    SessionFocus.SuddenEvent.value to ctx.getString(R.string.questionnaire_session_focus_option_event),
                    SessionFocus.Grief.value to ctx.getString(R.string.questionnaire_session_focus_option_grief),
                    SessionFocus.Addiction.value to ctx.getString(R.string.questionnaire_session_focus_option_adiction),
                    SessionFocus.Intimate.value to ctx.getString(R.string.questionnaire_session_focus_option_intimate),
                    SessionFocus.Lifestyle.value to ctx.getString(R.string.questionnaire_session_focus_option_lifestyle),
                    SessionFocus.Covid19.value to ctx.getString(R.string.questionnaire_session_focus_option_covid19),
                    SessionFocus.Mood.value to ctx.getString(R.string.questionnaire_session_focus_option_mood),
                    SessionFocus.Insecurities.value to ctx.getString(R.string.questionnaire_session_focus_option_insecurities),
                    SessionFocus.Family.value to ctx.getString(R.string.questionnaire_session_focus_option_family),
                    SessionFocus.Transcultural.value to ctx.getString(R.string.questionnaire_session_focus_option_transcultural),
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With attachToRoot set to false, the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_questionnaire_session_focus,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI runs here, after onCreateView, because its lazy lookups need requireView to
        // return the inflated view.
        setupUI()
    }

    private fun setupUI() {
        focusesRecyclerView.apply {
            adapter = focusesAdapter
            // A row direction with wrapping places the choices left to right and starts a new line
            // when a row is full, with each line aligned to the start.
            layoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
        }

        continueButton.setOnClickListener {
            // The selection is read at tap time, not on each toggle, and fromValues turns the raw
            // values back into SessionFocus entries. Each tap saves again.
            viewModel.saveSessionFocuses(SessionFocus.fromValues(focusesAdapter.selectedChoiceValues))
        }
    }
}
