/*
 * Displays one multiple-choice exercise step, identified by an id passed in the fragment
 * arguments, and drives it through a view model built with that id by the nested factory. In
 * onViewCreated, three collectors tied to the view lifecycle react to the view model: OpenPage
 * actions build the title and adapter, button states switch between continue and skip, and the
 * selection map pushes chosen options into the adapter. Option clicks go to the view model, which
 * feeds them back through the selection flow. Continue submits the selected options, skip advances
 * with no input, and back returns to the previous step.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.adapter.MultipleChoiceAdapter
import com.evleno.app.shared.data.model.exercises.Option
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.viewModel.ChoicesSingleExerciseViewModel
import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData
import kotlinx.coroutines.flow.collectLatest

class MultiChoiceExerciseFragment :
    Fragment(R.layout.fragment_exercise_multiple_choice) {

    /**
     * Lazy so the arguments are read on first use, by the view model factory; a missing argument
     * yields an empty id.
     */
    private val choiceId by lazy { requireArguments().getString(KEY_EXERCISE_ID, "") }
    /**
     * Each of these getters looks the view up on every access, so they only work while the
     * fragment has a view, since requireView throws otherwise.
     */
    private val titleTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_title)
    private val choicesRecyclerView: RecyclerView get() = requireView().findViewById(R.id.rv_choices)
    private val continueButton: MaterialButton get() = requireView().findViewById(R.id.button_continue)
    private val skipButton: MaterialButton get() = requireView().findViewById(R.id.button_skip)
    /**
     * Assigned anew in setupUI for every SingleChoice page, replacing any earlier adapter.
     */
    private lateinit var multipleChoiceAdapter: MultipleChoiceAdapter

    /**
     * The factory runs only when the view model is first created for this fragment, so choiceId is
     * captured once.
     */
    private val choiceSingleExerciseViewModel by viewModels<ChoicesSingleExerciseViewModel> {
        ChoiceSingleExerciseViewModelFactory(choiceId)
    }

    companion object {

        /**
         * Choice texts longer than this many characters make the whole list use the long-option
         * layout, e.g. one 41-character text among short ones is enough.
         */
        const val MAX_NUMBER_OF_CHARACTERS_FOR_SHORT_OPTION = 40

        private const val KEY_EXERCISE_ID = "exerciseId"

        fun getInstance(exerciseId: String) = MultiChoiceExerciseFragment().apply {
            arguments = bundleOf(KEY_EXERCISE_ID to exerciseId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The collectors pause while the view is below STARTED, and collectLatest drops unfinished
        // handling of an older value when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            choiceSingleExerciseViewModel.actions.collectLatest {
                when (it) {
                    is SingleExerciseViewModel.Action.OpenPage -> openPage(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {

            choiceSingleExerciseViewModel.buttonState.collectLatest {
                // NEXT and DONE both show continue, SKIP shows skip, and any other state leaves
                // the buttons unchanged.
                when (it) {
                    ChoicesSingleExerciseViewModel.ButtonState.NEXT -> changeButtonStyle(true)
                    ChoicesSingleExerciseViewModel.ButtonState.DONE -> changeButtonStyle(true)
                    ChoicesSingleExerciseViewModel.ButtonState.SKIP -> changeButtonStyle(false)
                    else -> {}
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The map holds selections per exercise id; only this exercise's entry is used, and a
            // missing entry leaves the adapter as is.
            choiceSingleExerciseViewModel.selectedChoicesFlow.collectLatest { choicesMap ->
                choicesMap[choiceId]?.let { selectedOptions ->
                    multipleChoiceAdapter.setSelected(selectedOptions)
                }
            }
        }

        // Row direction with wrapping lays the choices out left to right and starts a new line
        // when a row is full.
        choicesRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        // Skip is shown until a button state says otherwise.
        changeButtonStyle(false)

        continueButton.setOnClickListener {
            val selectedChoices = multipleChoiceAdapter.getSelectedChoices()
            // Rebuilds each selected choice as an Option of its id and text for the view model's
            // choice input.
            val chosenOptions = selectedChoices.map { choice -> Option(choice.choiceId, choice.choiceText) }
            choiceSingleExerciseViewModel.nextStep(ExerciseInput.createChoiceInput(chosenOptions))
        }

        skipButton.setOnClickListener {
            choiceSingleExerciseViewModel.nextStep()
        }

        // Back press returns to the previous exercise step once
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    choiceSingleExerciseViewModel.previousStep()
                    // Disabling after the first press passes later back presses on to other
                    // callbacks or the default behavior.
                    isEnabled = false
                }
            })
    }

    private fun openPage(action: SingleExerciseViewModel.Action.OpenPage) {

        // Page data of any other type is ignored, so no adapter is built for it.
        if (action.uiData is ExerciseUiData.SingleChoice) {
            setupUI(action.uiData)
        }
    }

    private fun setupUI(singleChoice: ExerciseUiData.SingleChoice) {

        titleTextView.setText(singleChoice.singleChoiceUIData.title)

        val choices = singleChoice.singleChoiceUIData.choices

        val hasLongOption = choices.any { it.choiceText.length > MAX_NUMBER_OF_CHARACTERS_FOR_SHORT_OPTION }

        // Starts with no selection; each click goes to the view model, whose selection flow then
        // updates the adapter.
        multipleChoiceAdapter = MultipleChoiceAdapter(
            choices,
            hasLongOption,
            emptyList()
        ) { option -> choiceSingleExerciseViewModel.optionClicked(option) }

        choicesRecyclerView.adapter = multipleChoiceAdapter
    }

    private fun changeButtonStyle(areThereSelectedOptions: Boolean) {
        if (areThereSelectedOptions) {
            continueButton.visible()
            skipButton.invisible()
        } else {
            continueButton.invisible()
            skipButton.visible()
        }
    }

    class ChoiceSingleExerciseViewModelFactory(
        private val exerciseId: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this view model type can be created; any other requested class falls through to
            // the exception.
            if (modelClass.isAssignableFrom(ChoicesSingleExerciseViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ChoicesSingleExerciseViewModel(exerciseId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
