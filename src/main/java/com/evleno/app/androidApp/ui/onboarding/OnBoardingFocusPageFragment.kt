/*
 * Lets the user pick focus areas from eleven fixed options, shown as a wrapping flow of choices,
 * and saves the picks on continue. Each option pairs a Focus value with its localized label. The
 * adapter displays the labels and returns the selected values, which are turned back into Focus
 * entries before going to the activity-scoped OnBoardingViewModel. On each resume the adapter is
 * attached first, and then the user observer pre-selects the saved focuses.
 */
package com.evleno.app.androidApp.ui.onboarding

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
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import kotlin.math.min

class OnBoardingFocusPageFragment : Fragment() {
    /**
     * Scoped to the activity, so this page reads and writes the same user state as the other
     * onboarding pages.
     */
    private val viewModel by activityViewModels<OnBoardingViewModel>()

    private val focusesRecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_focuses)
    }

    private val continueButton by lazy {
        requireView().findViewById<Button>(R.id.button_focus_continue)
    }

    /**
     * Built on first use in setupUI, so requireContext only runs once the fragment is attached.
     * The list order is the on-screen order, and the first element of each pair is the value
     * behind that option's label.
     */
    private val focusesAdapter by lazy {
        ChoicesAdapter.newInstanceOnBoardingFocuses(
            listOf(
                Pair(Focus.Stress.value, requireContext().getString(R.string.on_boarding_focus_option_stress)),
                Pair(Focus.SelfPerception.value, requireContext().getString(R.string.on_boarding_focus_option_self_perception)),
                Pair(Focus.HealthyHabits.value, requireContext().getString(R.string.on_boarding_focus_option_healthy_habits)),
                Pair(Focus.Mood.value, requireContext().getString(R.string.on_boarding_focus_option_mood)),
                Pair(Focus.Purpose.value, requireContext().getString(R.string.on_boarding_focus_option_purpose)),
                Pair(Focus.Anxiety.value, requireContext().getString(R.string.on_boarding_focus_option_anxiety)),
                Pair(Focus.Productivity.value, requireContext().getString(R.string.on_boarding_focus_option_productivity)),
                Pair(Focus.Resilience.value, requireContext().getString(R.string.on_boarding_focus_option_resilience)),
                Pair(Focus.Belonging.value, requireContext().getString(R.string.on_boarding_focus_option_belonging)),
                Pair(Focus.Relationships.value, requireContext().getString(R.string.on_boarding_focus_option_relationships)),
                Pair(Focus.WorkLifeBalance.value, requireContext().getString(R.string.on_boarding_focus_option_wl_balance)),
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_on_boarding_focus, container, false)

    override fun onResume() {
        super.onResume()
        setupUI()
        viewModel.addUserObserver {
            // A null user or a null focus list leaves the current selection unchanged.
            it?.focuses?.let { focuses ->
                val maxFocuses = 2
                // At most two saved focuses are pre-selected, in stored order. For example, saved
                // focuses A, B and C select A and B, while a single saved focus selects just that
                // one.
                focusesAdapter.setSelectedChoices(focuses.take(min(focuses.size, maxFocuses)))
            }
        }
    }

    private fun setupUI() {
        focusesRecyclerView.adapter = focusesAdapter
        // Row direction with wrapping and start alignment lets the options flow from the start
        // edge and continue on the next line when a row is full.
        focusesRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        continueButton.setOnClickListener {
            // Whatever is selected at tap time is saved, after the adapter's raw values are
            // converted back into Focus entries.
            viewModel.saveFocuses(Focus.fromValues(focusesAdapter.getSelectedChoiceValues()))
        }
    }
}
