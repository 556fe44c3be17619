/*
 * Asks one severity score question and saves the answer to the shared booking view model. The
 * question arrives as JSON and an earlier answer as a plain string, and both are read lazily from
 * the arguments. setupUI shows the optional section title and the question, lays the options out
 * in wrapping rows, loads their values into a single-choice adapter and preselects the earlier
 * answer, if any. The adapter's callback keeps continue in step with the selection, and continue
 * saves the question with the first selected value.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.data.model.sessionBooking.SeverityScoreQuestion
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import kotlinx.serialization.json.Json

class SessionBookingSeverityScorePageFragment : Fragment() {
    /**
     * Scoped to the activity, so each answer goes to the view model that holds the whole
     * questionnaire.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * Decoded on first access. A missing argument throws Error instead of giving null.
     */
    private val question: SeverityScoreQuestion by lazy {
        requireArguments().getString(ARG_QUESTION)?.let {
            json.decodeFromString(SeverityScoreQuestion.serializer(), it)
        } ?: throw Error("Unable to parse severity score question")
    }

    /**
     * The option picked earlier for this question, or null when it is asked for the first time.
     */
    private val selectedOption: String? by lazy { requireArguments().getString(ARG_SELECTED_OPTION) }

    /**
     * These lookups call requireView(), so they must only be touched after onCreateView has
     * returned a view.
     */
    private val sectionTitleTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_title) }
    private val questionTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_question) }
    private val optionsRecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_options) }
    private val continueButton by lazy { requireView().findViewById<Button>(R.id.button_severity_score_continue) }

    /**
     * Single choice; continue follows whether an option is picked.
     */
    private val optionsAdapter by lazy {
        // Each option becomes a value-to-text pair. The callback gets the whole selection after
        // each change, so an empty list disables continue.
        ChoicesAdapter.newInstanceSeverityScoreOptions(question.options.map { it.value to it.text }) { selectedChoices ->
            continueButton.isEnabled = selectedChoices.isNotEmpty()
        }
    }

    companion object {
        private const val ARG_QUESTION = "question"
        private const val ARG_SELECTED_OPTION = "selectedOption"

        /**
         * Skips keys that the question type does not declare, so extra fields in the string do not
         * make decoding throw.
         */
        val json = Json {
            ignoreUnknownKeys = true
        }

        /**
         * selectedOption may be null: bundleOf stores null for it, and getString later reads null
         * back.
         */
        fun newInstance(question: SeverityScoreQuestion, selectedOption: String?) = SessionBookingSeverityScorePageFragment().apply {
            arguments = bundleOf(
                ARG_QUESTION to json.encodeToString(SeverityScoreQuestion.serializer(), question),
                ARG_SELECTED_OPTION to selectedOption
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_session_booking_severity_score, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // An empty section title means the question has no section heading.
        sectionTitleTextView.text = question.sectionTitle
        // Setting isVisible to false makes the view GONE, so an empty title takes up no room.
        sectionTitleTextView.isVisible = question.sectionTitle.isNotEmpty()
        questionTextView.text = question.question

        optionsRecyclerView.adapter = optionsAdapter
        // Options flow left to right and wrap onto new lines instead of scrolling sideways.
        optionsRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        // The choices are set first and the earlier answer second. listOfNotNull turns a missing
        // answer into an empty selection.
        optionsAdapter.updateChoices(question.options.map { it.value })
        optionsAdapter.setSelectedChoices(listOfNotNull(selectedOption))

        // Set from the argument rather than from the adapter, so the button matches the
        // preselected answer when the view is first shown.
        continueButton.isEnabled = selectedOption != null
        continueButton.setOnClickListener {
            // Only the first selected value is saved, and with no selection the tap does nothing.
            optionsAdapter.selectedChoiceValues.firstOrNull()?.let { option ->
                viewModel.saveSeverityScoreQuestion(question, option)
            }
        }
    }
}
