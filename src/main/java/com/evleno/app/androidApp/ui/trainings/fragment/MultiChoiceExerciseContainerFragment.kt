/*
 * Shows one step of a multi-step choice exercise. It reads the current step from the parent
 * fragment's view model, fills a wrapping flexbox list with that step's options and sends option
 * clicks back to the view model. A state observer pushes the selection into the adapter and
 * switches between the continue and skip buttons, and both buttons advance a step. The view model
 * is cast to MultiStepChoiceExerciseViewModel in several places, so the parent must provide that
 * subtype or a ClassCastException is thrown.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.MultipleChoiceAdapter
import com.evleno.app.androidApp.ui.utils.invisible
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.viewModel.MultiStepChoiceExerciseViewModel
import com.evleno.app.shared.viewModel.MultiStepExerciseViewModel

class MultiChoiceExerciseContainerFragment :
    Fragment(R.layout.fragment_exercise_multiple_choice){
    companion object{
        fun getInstance(): MultiChoiceExerciseContainerFragment{
            return MultiChoiceExerciseContainerFragment()
        }
    }

    private lateinit var multipleChoiceAdapter: MultipleChoiceAdapter

    /**
     * Scoped to the parent fragment, so this fragment shares the instance the parent holds;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val multiExerciseViewModel: MultiStepExerciseViewModel
            by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * These lookups call requireView, so they may only be read once the view exists; each lazy
     * keeps the first widget it finds.
     */
    private val titleTextView by lazy { requireView()
        .findViewById<AppCompatTextView>(R.id.tv_title)
    }

    private val choicesRecyclerView by lazy { requireView()
        .findViewById<RecyclerView>(R.id.rv_choices)
    }

    private val continueButton by lazy { requireView()
        .findViewById<MaterialButton>(R.id.button_continue)
    }

    private val skipButton by lazy { requireView().findViewById<MaterialButton>(R.id.button_skip) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentStep = (multiExerciseViewModel as MultiStepChoiceExerciseViewModel)
            .currentMultiStepChoice
            
        if (currentStep != null) {
            titleTextView.text = currentStep.category.text
            // With no options it returns before the adapter is assigned, so the list, observer,
            // buttons and back handling are never set up.
            val options = currentStep.category.options?: return

            multipleChoiceAdapter =
            MultipleChoiceAdapter(options,
                isLongItem = currentStep.hasLongOptions,
                initiallySelectedOptions = currentStep.initiallySelectedOptions ){
                    option -> (multiExerciseViewModel as MultiStepChoiceExerciseViewModel).optionClicked(option)
            }
        } else return

        choicesRecyclerView.adapter = multipleChoiceAdapter
        choicesRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        // Starts in skip mode until the observer reports a state.
        changeButtonStyle(false)

        (multiExerciseViewModel as MultiStepChoiceExerciseViewModel).addStateObserver { state ->
            multipleChoiceAdapter.setSelected(state.selectedOptions)
            // SKIP shows skip and hides continue; NEXT and DONE do the reverse; any other state
            // leaves the buttons unchanged.
            when(state.buttonState){
                MultiStepExerciseViewModel.ButtonState.SKIP -> changeButtonStyle(false)
                MultiStepExerciseViewModel.ButtonState.NEXT -> changeButtonStyle(true)
                MultiStepExerciseViewModel.ButtonState.DONE -> changeButtonStyle(true)
                else -> {}
            }
        }

        // Both buttons call nextStep, so they differ only in which one is visible.
        continueButton.setOnClickListener { multiExerciseViewModel.nextStep() }

        skipButton.setOnClickListener {
            multiExerciseViewModel.nextStep()
        }

        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Custom back button behavior
                    multiExerciseViewModel.previousStep()
                    // After the first press, later presses fall through to the dispatcher's other
                    // callbacks.
                    this.isEnabled = false // Disable intercepting further back presses
                }
            }
        )
    }

    private fun changeButtonStyle(areThereSelectedOptions: Boolean){
        if(areThereSelectedOptions){
            continueButton.visible()
            skipButton.invisible()
        }else{
            continueButton.invisible()
            skipButton.visible()
        }
    }
}
