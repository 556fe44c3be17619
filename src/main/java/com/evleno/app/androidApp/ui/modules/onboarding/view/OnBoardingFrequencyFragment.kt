/*
 * Shows a vertical list of onboarding frequency choices and passes the chosen one to the
 * onboarding view model, which is shared with the host activity and so with the other onboarding
 * steps. Views are found lazily in the inflated layout, so they work only after onCreateView has
 * returned. setupUI connects the adapter, the title and the continue button. Each selection change
 * rewrites the button label, and a click turns the first selected value into a frequency, saves it
 * and moves to the next step.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.OnboardingFrequency
import com.evleno.app.shared.viewModel.OnBoardingViewModel

class OnBoardingFrequencyFragment : Fragment() {

    private val viewModel: OnBoardingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_boarding_goals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onResume()
        setupUI()
    }

    /**
     * Initialize the frequencies adapter to be shown on the view
     */
    private val frequenciesAdapter: ChoicesAdapter by lazy {
        // Both lists come from getAllFrequencies, so values and labels line up in the same order.
        // The callback gets the current selection and shows the continue label when anything is
        // selected, otherwise the not-sure label.
        ChoicesAdapter.newInstanceOnBoardingFrequency(
            OnboardingFrequency.getAllFrequencies().map { it.value },
            OnboardingFrequency.getAllFrequencies().map { it.value to it.translation },
            { selectedFrequencies ->
                continueButton.text = if (selectedFrequencies.any()) {
                    Platform().getString(SharedRes.strings.on_boarding_goals_option_continue)
                } else {
                    Platform().getString(SharedRes.strings.on_boarding_goals_option_not_sure)
                }
            }
        )
    }


    /**
     * requireView throws if no view exists yet, so the first access must come after onCreateView.
     */
    private val frequenciesRecyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.rv_goals)
    }

    private val textViewTitle: TextView by lazy {
        requireView().findViewById(R.id.tv_title)
    }

    internal val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_goals_continue)
    }

    private fun setupUI() {
        frequenciesRecyclerView.adapter = frequenciesAdapter
        frequenciesRecyclerView.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        textViewTitle.text = Platform().getString(SharedRes.strings.on_boarding_frequency_title)
        continueButton.setOnClickListener {
            // Only the first selected value is used. With nothing selected, or a value that
            // fromValue does not recognise, FrequencyNotSure is saved.
            val selectedFrequency = frequenciesAdapter.selectedChoiceValues.firstOrNull()
            val onboardingFrequency: OnboardingFrequency = if (selectedFrequency != null) {
                OnboardingFrequency.fromValue(selectedFrequency) ?: OnboardingFrequency.FrequencyNotSure
            } else {
                OnboardingFrequency.FrequencyNotSure
            }

            // Send frequency to VM
            viewModel.saveFrequencies(onboardingFrequency)
            // Runs after saveFrequencies so the frequency is stored before the flow advances.
            viewModel.stepNext()
        }
    }
}
