/*
 * Shows a fixed list of gender options and, when the continue button is pressed, saves the first
 * selected option to the SessionBookingViewModel shared at activity scope. onCreateView inflates
 * the layout, then onViewCreated attaches the adapter and the click listener through setupUI.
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
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class QuestionnaireGenderPageFragment: Fragment() {
    /**
     * Scoped to the host activity, so any fragment in that activity that obtains it with
     * activityViewModels gets this same instance and the saved gender.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * A getter rather than lazy, so every access repeats findViewById on the current view;
     * requireView throws if no view exists yet or it has been destroyed.
     */
    private val identityRecyclerView get() =
        requireView().findViewById<RecyclerView>(R.id.rv_identities)

    private val continueButton get() =
        requireView().findViewById<Button>(R.id.button_identity_continue)

    /**
     * Built once per fragment instance on first use, which must happen while attached because
     * getString needs a context. Each pair is the stored Gender value and its shown label, and the
     * empty trailing lambda means a selection triggers no callback here.
     */
    private val identityAdapter by lazy {
        ChoicesAdapter.newInstanceGenderOptions(
            listOf(
                Pair(Gender.Female.value, getString(R.string.on_boarding_identity_option_woman)),
                Pair(Gender.Male.value, getString(R.string.on_boarding_identity_option_man)),
                Pair(Gender.NonBinary.value, getString(R.string.on_boarding_identity_option_non_binary)),
                Pair(Gender.Transgender.value, getString(R.string.on_boarding_identity_option_transgender)),
                Pair(Gender.PreferNotToShare.value, getString(R.string.on_boarding_identity_option_no_say)),
            )
        ) { }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_questionnaire_gender, container, false)
    }

    private fun setupUI(){
        continueButton.setOnClickListener {
            // Only the first selected value is saved, mapped back through Gender.fromValue; with
            // nothing selected the click does nothing.
            identityAdapter.selectedChoiceValues.firstOrNull()?.let { selection ->
                viewModel.saveGender(Gender.fromValue(selection))
            }
        }
        identityRecyclerView.adapter = identityAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here, not in onCreateView, because the lookups need the inflated view.
        setupUI()
    }

}
