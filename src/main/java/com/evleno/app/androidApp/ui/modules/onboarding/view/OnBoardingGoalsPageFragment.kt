/*
 * Shows every onboarding goal as wrapping chips and lets the user pick any number of them. The
 * adapter's selection callback relabels the continue button. Pressing the button stores the chosen
 * goals in the activity-scoped view model, then moves to the next step. Views are looked up lazily
 * from the inflated layout, so they can only be touched after onCreateView has returned.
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
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.OnboardingGoal
import com.evleno.app.shared.viewModel.OnBoardingViewModel

class OnBoardingGoalsPageFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so the saved goals and the current step outlive this page.
     */
    private val viewModel by activityViewModels<OnBoardingViewModel>()

    private val goalsRecyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_goals)
    }

    internal val continueButton: Button by lazy {
        requireView().findViewById<Button>(R.id.button_goals_continue)
    }

    private val textViewTitle: TextView by lazy {
        requireView().findViewById<TextView>(R.id.tv_title)
    }

    /**
     * Goal values serve as the choice keys, and value-translation pairs supply the labels; the
     * callback receives the current selection.
     */
    private val goalsAdapter: ChoicesAdapter by lazy {
        ChoicesAdapter.newInstanceOnBoardingGoals(
            OnboardingGoal.allGoals.map { it.value },
            OnboardingGoal.allGoals.map { Pair(it.value, it.translation) },
            { selectedChoices ->
                continueButton.text = when {
                    // With one or more goals picked the button reads as continue; with none it
                    // reads as not sure, and it stays clickable either way.
                    selectedChoices.any() -> {
                        Platform().getString(SharedRes.strings.on_boarding_goals_option_continue)
                    }

                    else -> {
                        Platform().getString(SharedRes.strings.on_boarding_goals_option_not_sure)
                    }
                }
            }
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_on_boarding_goals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onResume()
        setupUI()
    }

    private fun setupUI() {
        goalsRecyclerView.apply {
            adapter = goalsAdapter
            // Row direction with wrap lays chips left to right and starts a new line when the
            // width runs out.
            layoutManager = FlexboxLayoutManager(requireContext()).also {
                it.flexDirection = com.google.android.flexbox.FlexDirection.ROW
                it.flexWrap = com.google.android.flexbox.FlexWrap.WRAP
                it.justifyContent = com.google.android.flexbox.JustifyContent.FLEX_START
            }
        }

        textViewTitle.text =
            Platform().getString(SharedRes.strings.on_boarding_goals_title)

        // Goals are saved before stepping, so the view model already holds them when the step
        // changes.
        continueButton.setOnClickListener {
            viewModel.saveGoals(OnboardingGoal.fromValues(goalsAdapter.selectedChoiceValues))
            viewModel.stepNext()
        }
    }


}
