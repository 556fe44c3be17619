/*
 * Collects a free-text session goal and passes it to the booking view model, which is shared with
 * the host activity, when continue is tapped. onCreateView inflates the layout, and onViewCreated
 * then calls setupUI. The view lookups are lazy and use requireView, so they are only resolved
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
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class QuestionnaireGoalPageFragment : Fragment() {
    // region Local variables
    private val viewModel by activityViewModels<SessionBookingViewModel>()
    // endregion

    // region Lazy fields
    private val continueButton: Button by lazy { requireView().findViewById(R.id.button_goal_continue) }
    private val goalEditText: TextInputEditText by lazy { requireView().findViewById(R.id.et_goal) }
    private val goalTextInputLayout: TextInputLayout by lazy { requireView().findViewById(R.id.til_goal) }
    // endregion

    // region Lifecycle Methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_questionnaire_goal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
    }
    // endregion

    // region Method implementations
    private fun setupUI() {
        // The goal is read from the field at tap time rather than on each edit. It is passed on as
        // typed, with no trimming or check for blank input, so each tap saves the field's current
        // text again.
        continueButton.setOnClickListener{
            viewModel.saveSessionGoal(
                goalEditText.text.toString()
            )
        }
    }
    // endregion
}
