/*
 * Collects a free-text session goal and, when continue is pressed, passes the entered text to the
 * SessionBookingViewModel shared at activity scope. onCreateView inflates the layout, and
 * onViewCreated then attaches the click listener once the views can be found.
 */
package com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view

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
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class QuestionnaireGoalPageFragment: Fragment() {

    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * lazy looks the button up once, on first access, and caches it; that access must come after
     * onCreateView has returned a view, or requireView throws.
     */
    private val continueButton by lazy {
        requireView().findViewById<Button>(R.id.button_goal_continue)
    }

    private val goalEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_goal)
    }

    private val goalTextInputLayout by lazy {
        requireView().findViewById<TextInputLayout>(R.id.til_goal)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_questionnaire_goal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI(){
        continueButton.setOnClickListener {
            // The text is saved as entered, with no trimming or emptiness check in this method.
            viewModel.saveSessionGoal(goalEditText.text.toString())
        }
    }
}
