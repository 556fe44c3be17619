/*
 * Shows the onboarding step where the user picks focus topics, laid out in wrapping rows. The view
 * model is shared with the host activity, so the selection shown here is read from that shared
 * onboarding state and saved back to it. After the view exists, setupUI wires the list and the
 * continue button, and a coroutine copies the view model's selected topics into the adapter.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OnBoardingFocusPageFragment : Fragment() {
    private val viewModel: OnBoardingViewModel by activityViewModels()

    /**
     * Resolved on first use through requireView, so these lookups only work after onCreateView has
     * returned a view.
     */
    private val focusesRecyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.rv_focuses)
    }

    private val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_focus_continue)
    }

    /**
     * Option values cover every topic, but label pairs skip Insecurities.
     */
    private val focusesAdapter: ChoicesAdapter by lazy {
        val allFocusTopics = Focus.allFocusTopics
        ChoicesAdapter.newInstanceOnBoardingFocuses(allFocusTopics.map { it.value },allFocusTopics.mapNotNull {
            if (it == Focus.Insecurities) null else
                it.value to it.shortText })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_boarding_focus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        lifecycleScope.launch {
            viewModel.selectedFocusTopics.collectLatest {
                // Caps the restored selection at two: with three selected only the first two show,
                // while one or none pass through unchanged.
                focusesAdapter.setSelectedChoices(it.take(2.coerceAtMost(it.size)))
            }
        }

    }

    private fun setupUI() {
        focusesRecyclerView.adapter = focusesAdapter
        // ROW with WRAP places options left to right and starts a new line when a row fills.
        focusesRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        continueButton.setOnClickListener {
            // The selected values are mapped back to Focus topics and saved before the flow
            // advances.
            viewModel.saveFocuses(Focus.fromValues(focusesAdapter.selectedChoiceValues))
            viewModel.stepNext()
        }

    }


}
