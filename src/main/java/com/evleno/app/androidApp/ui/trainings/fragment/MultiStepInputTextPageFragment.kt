/*
 * Shows one text-input page of a multi-step exercise, with the title, instructions and placeholder
 * taken from the arguments bundle built by getInstance. The view model is fetched from the parent
 * fragment's ViewModelStore, so this page shares step state with whatever else uses that store.
 * Typing switches between a continue button and a skip button, and either click passes the current
 * text to the view model before advancing. Back presses move the view model one step back. When
 * the view model is a MultiStepInputExerciseViewModel, its state observer drives button visibility
 * and the field's text.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.utils.invisible
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.viewModel.MultiStepExerciseViewModel
import com.evleno.app.shared.viewModel.MultiStepInputExerciseViewModel

/**
 * Page to ask the user for input data
 */
class MultiStepInputTextPageFragment : Fragment(R.layout.fragment_exercise_multi_input) {
    /**
     * The store comes from requireParentFragment, so the first access must happen while this
     * fragment sits inside a parent fragment, or it throws.
     */
    private val multiExerciseViewModel: MultiStepExerciseViewModel by createViewModelLazy(
        MultiStepExerciseViewModel::class,
        {
            (requireParentFragment() as ViewModelStoreOwner).viewModelStore
        }
    )
    /**
     * These views are looked up again each time the view is created.
     */
    private lateinit var titleTextView: AppCompatTextView
    private lateinit var instructionsTextView: AppCompatTextView
    private lateinit var inputEditText: AppCompatEditText
    private lateinit var continueButton: MaterialButton
    private lateinit var skipButton: MaterialButton
    /**
     * The value is read once from the bundle and then cached. A missing key yields an empty
     * string, and the arguments must be set before the first access.
     */
    private val title: String by lazy {
        val arguments = requireArguments()
        arguments.getString(KEY_EXERCISE_TITLE, "")
    }
    private val exerciseInstruction: String by lazy {
        val arguments = requireArguments()
        arguments.getString(KEY_EXERCISE_INSTRUCTIONS, "")
    }

    private val placeholder: String by lazy {
        val arguments = requireArguments()
        arguments.getString(KEY_EXERCISE_PLACEHOLDER, "")
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView = view.findViewById(R.id.tv_title)
        instructionsTextView = view.findViewById(R.id.tv_instructions)
        inputEditText = view.findViewById(R.id.et_text_input)
        continueButton = view.findViewById(R.id.button_continue)
        skipButton = view.findViewById(R.id.button_skip)

        // Set the initial texts for the UI
        titleTextView.text = HtmlWrapper.fromHtml(title)
        instructionsTextView.text = HtmlWrapper.fromHtml(exerciseInstruction)
        // INVISIBLE keeps the view's space in the layout, so the title and input field do not
        // shift when there are no instructions.
        instructionsTextView.visibility = if (exerciseInstruction.isEmpty()) View.INVISIBLE else View.VISIBLE
        // An empty placeholder falls back to the app's default hint string.
        val placeholderText = placeholder.ifEmpty {
            getString(R.string.training_content_multiple_text_hint_placeholder)
        }
        inputEditText.hint = HtmlWrapper.fromHtml(placeholderText)
        inputEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)

        // Observe the input to decide which action is required (next or skip)
        with(inputEditText) {
            // This sets the buttons for text already in the field, because the watcher below only
            // reacts to later edits.
            setButtonUI(text.toString())
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {}

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // The buttons are re-evaluated on every edit. For example, typing "a" into
                        // an empty field shows continue, and deleting it shows skip again.
                        setButtonUI(s.toString())
                    }

                    override fun afterTextChanged(s: Editable?) {}
                }
            )
        }

        continueButton.setOnClickListener {
            // Both buttons send whatever is in the field. setButtonUI shows skip only while the
            // field is empty, so a skip normally sends "".
            gotToNextStep(inputEditText.text?.toString() ?: "")
        }
        skipButton.setOnClickListener {
            gotToNextStep(inputEditText.text?.toString() ?: "")
        }

        // Custom handling of the back press event
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // The callback is tied to viewLifecycleOwner, so it is removed when the view is
                // destroyed.
                override fun handleOnBackPressed() {
                    // After the first press it is disabled for the rest of this view's life, so
                    // later presses go to other callbacks or the default handling.
                    multiExerciseViewModel.previousStep()

                    // So the system's back-press mechanism executes its default implementation
                    isEnabled = false
                }
            }
        )

        (multiExerciseViewModel as? MultiStepInputExerciseViewModel)
            ?.addStateObserver {
                // Only NEXT shows continue, and every other state shows skip.
                when (it.buttonState) {
                    MultiStepExerciseViewModel.ButtonState.NEXT -> changeButtonStyle(true)
                    else -> changeButtonStyle(false)
                }

                // Calling setText only when the text differs avoids re-firing the TextWatcher for
                // identical text. When setText does run, the watcher calls setButtonUI, which may
                // override the style set just above.
                if (inputEditText.text.toString() != it.textInput) inputEditText.setText(it.textInput)
            }
    }

    /**
     * Goes to the next step
     * @param newInput The new input retrieved, or empty if is skipped
     */
    private fun gotToNextStep(newInput: String) {
        (multiExerciseViewModel as? MultiStepInputExerciseViewModel)?.addUserInput(newInput)
        // The input is recorded only when the cast succeeds, but the step always advances.
        multiExerciseViewModel.nextStep()
    }

    /**
     * Set the state of the UI (If the edit text is empty or not)
     * @param text The edit text's content
     */
    private fun setButtonUI(text: String) {
        val hasText = text.isNotEmpty()
        changeButtonStyle(hasText)
        // The continue label is set only when there is text and is never reset when the field
        // empties.
        if (hasText) {
            continueButton.text = getString(R.string.training_content_multiple_text_input_button_next)
        }
    }

    /**
     * Changes the button Style accordingly
     *
     * @param hasText true if the edit text is not empty, false otherwise
     */
    private fun changeButtonStyle(hasText: Boolean) {
        // Exactly one of the two buttons is visible at a time.
        if (hasText) {
            continueButton.visible()
            skipButton.invisible()
        } else {
            continueButton.invisible()
            skipButton.visible()
        }
    }

    companion object {
        private const val KEY_EXERCISE_TITLE = "exerciseTitle"
        private const val KEY_EXERCISE_INSTRUCTIONS = "exerciseInstructions"
        private const val KEY_EXERCISE_RECOMMENDATION = "exerciseRecommendation"
        private const val KEY_EXERCISE_PLACEHOLDER = "exercisePlaceholder"

        /**
         * Builds a page whose strings live in the arguments bundle, so they survive the fragment
         * being recreated. The text parameter becomes the instructions.
         */
        fun getInstance(
            title: String,
            text: String,
            recommendation: String,
            placeholder: String
        ): MultiStepInputTextPageFragment {
            return MultiStepInputTextPageFragment().apply {
                arguments = bundleOf(
                    KEY_EXERCISE_TITLE to title,
                    KEY_EXERCISE_INSTRUCTIONS to text,
                    KEY_EXERCISE_RECOMMENDATION to recommendation,
                    KEY_EXERCISE_PLACEHOLDER to placeholder
                )
            }
        }
    }
}
