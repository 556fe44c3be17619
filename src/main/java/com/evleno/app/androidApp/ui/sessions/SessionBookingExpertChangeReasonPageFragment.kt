/*
 * Shows a list of reasons for changing expert, lets the user pick them and hands the picks to the
 * view model shared with the host activity. Views are looked up lazily from the inflated layout,
 * so they can only be read once onCreateView has returned; setupUI, run from onViewCreated, wires
 * the list and the button. The adapter's selection callback updates the text field's visibility
 * and the button state. On click, the selected value strings are turned back into reason objects,
 * and the "something else" value carries the typed text.
 */
package com.evleno.app.androidApp.ui.sessions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.ChoicesAdapter
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class SessionBookingExpertChangeReasonPageFragment : Fragment() {

    /**
     * Scoped to the activity, so the saved reasons stay reachable from the other booking pages
     * after this fragment goes away.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * requireView throws if no view exists, so the first read must happen between onViewCreated
     * and view destruction; setupUI is that first read.
     */
    private val focusesRecyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.rv_reasons)
    }
    private val thoughtsTextInputLayout: TextInputLayout by lazy {
        requireView().findViewById(R.id.til_thoughts)
    }
    private val thoughtsEditText: TextInputEditText by lazy {
        requireView().findViewById(R.id.et_thoughts)
    }
    private val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_change_expert_reason)
    }

    private val focusesAdapter: ChoicesAdapter by lazy {
        val context: Context = requireContext()
        // Each pair maps the value string that identifies a reason to its localized label, which
        // is why the context is needed.
        val choices: List<Pair<String, String>> =
            listOf(
                Pair(
                    first = SessionExpertChangeReason.NotSuitable.value,
                    second = context.getString(
                        R.string.session_booking_change_expert_reason_option_not_suitable
                    )
                ),
                Pair(
                    first = SessionExpertChangeReason.NoHelpWithMyTopic.value,
                    second = context.getString(
                        R.string.session_booking_change_expert_reason_option_no_help_with_my_topic
                    )
                ),
                Pair(
                    first = SessionExpertChangeReason.NewTopics.value,
                    second = context.getString(
                        R.string.session_booking_change_expert_reason_option_new_topics
                    )
                ),
                Pair(
                    first = SessionExpertChangeReason.SomethingElse(reason = "").value,
                    second = context.getString(
                        R.string.session_booking_change_expert_reason_option_something_else
                    )
                )
            )

        ChoicesAdapter.newInstanceExpertChangeReasons(
            choices = choices
        ) { choices: List<String> ->
            // The free-text field is only shown when "something else" is selected
            thoughtsTextInputLayout.visibility =
                if (choices.any { it == SessionExpertChangeReason.SomethingElse(reason = "").value }) VISIBLE
                else INVISIBLE

            // With no choice selected the button is disabled, so the click handler never sees an
            // empty selection coming from this callback.
            continueButton.isEnabled = choices.isNotEmpty()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_session_booking_change_expert_reason,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // The first read of focusesAdapter runs its lazy block, which reads the lazy views, so the
        // view must already exist here.
        focusesRecyclerView.adapter = focusesAdapter
        focusesRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        continueButton.setOnClickListener {
            // The same placeholder is used both to match the selected value and as the template
            // for copy.
            val somethingElse = SessionExpertChangeReason.SomethingElse(reason = "")
            val selectedReasons: List<SessionExpertChangeReason> = focusesAdapter.selectedChoiceValues
                .map { value ->
                    when (value) {
                        // The text is read at click time, so it can be empty if the field was left
                        // blank.
                        somethingElse.value -> {
                            somethingElse.copy(
                                reason = thoughtsEditText.text.toString()
                            )
                        }
                        else -> SessionExpertChangeReason.fromValue(value = value)
                    }
                }

            // The list keeps the order of the adapter's selectedChoiceValues.
            viewModel.saveExpertChangeReason(
                reasons = selectedReasons
            )
        }
    }
}
