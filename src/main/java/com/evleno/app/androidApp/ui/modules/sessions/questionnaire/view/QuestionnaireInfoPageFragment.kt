/*
 * Info page of the session questionnaire. A checkbox gates the continue button, and continue hands
 * over to SessionBookingViewModel through startSessionBooking.
 */
package com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class QuestionnaireInfoPageFragment : Fragment() {
    /**
     * Shared with the host activity, which moves on to the next step when booking starts.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * These lookups call requireView(), so they are first read from onViewCreated.
     */
    private val notLifeThreateningCheckBox by lazy {
        requireView().findViewById<CheckBox>(R.id.cb_not_life_threat)
    }

    private val continueButton by lazy {
        requireView().findViewById<Button>(R.id.button_info_continue)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_questionnaire_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI runs for each new view, so the listeners are attached again whenever the view is
        // recreated.
        setupUI()
    }

    private fun setupUI() {
        // Continue is only possible once the user confirms the situation is not life-threatening.
        continueButton.isEnabled = notLifeThreateningCheckBox.isChecked
        // The line above covers the state at setup, and this listener follows every later change,
        // including setChecked calls from code.
        notLifeThreateningCheckBox.setOnCheckedChangeListener { _, isChecked ->
            continueButton.isEnabled = isChecked
        }
        continueButton.setOnClickListener {
            // Runs on every tap while the box is checked, and what follows is up to the shared
            // view model.
            viewModel.startSessionBooking()
        }
    }
}
