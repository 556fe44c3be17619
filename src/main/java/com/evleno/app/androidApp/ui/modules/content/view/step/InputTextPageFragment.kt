/*
 * Shows one free-text exercise step. The exercise id and content type come from the fragment
 * arguments, and the id keys the view model. While the view is started, the fragment collects the
 * view model's page actions, error codes and loading flag, and fills the screen from TextInput
 * page data. The userInput field is written by that page data and by the text watcher, and it is
 * read when either button hands the text to the view model. Create instances through the companion
 * factories so the required arguments are present.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.viewModel.SingleExerciseViewModelFactory
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData
import kotlinx.coroutines.flow.collectLatest

class InputTextPageFragment : Fragment(R.layout.fragment_exercise_input) {

    /**
     * Each view getter calls requireView, so these work only between onViewCreated and the
     * destruction of the view.
     */
    private val titleTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_title)
    private val subtitleTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_subtitle)
    private val recommendationTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_recommendation)
    private val instructionsTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_instructions)

    private val inputEditText: AppCompatEditText get() = requireView().findViewById(R.id.et_text_input)
    private val continueButton: MaterialButton get() = requireView().findViewById(R.id.button_continue)
    private val skipButton: MaterialButton get() = requireView().findViewById(R.id.button_skip)
    private val contentTagText : AppCompatTextView get() = requireView().findViewById(R.id.tv_content_tag)
    private val pencilImageView: AppCompatImageView get() = requireView().findViewById(R.id.pencil_iv)

    internal val loadingView: View get() = requireView().findViewById(R.id.progress_bar_loading_view)

    /**
     * A missing id falls back to an empty string instead of failing.
     */
    private val exerciseId: String by lazy {
        requireArguments().getString(KEY_EXERCISE_ID, "")
    }
    private val contentType: String by lazy {
        // The !! makes first access throw if the fragment was built without a companion factory.
        requireArguments().getString(KEY_CONTENT_TYPE)!!
    }

    /**
     * The factory reads exerciseId lazily, so the argument lookup happens on the first use of
     * viewModel.
     */
    private val viewModel: SingleExerciseViewModel by viewModels {
        SingleExerciseViewModelFactory(exerciseId)
    }

    /**
     * Holds the untrimmed text. It stays null until page data or typing sets it, and while it is
     * null loadNextContent sends nothing.
     */
    private var userInput: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection pauses below STARTED. collectLatest cancels the handling of a previous action
        // when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.actions.collectLatest { it ->
                when (it) {
                    is SingleExerciseViewModel.Action.OpenPage -> openPage(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.errorCode
                .collect { code ->
                    if (code != 0) {
                        // The toast is skipped if the fragment is no longer attached to a context.
                        context?.let {
                            val error = ErrorMessages.getText(it, code)
                            Toast.makeText(
                                it,
                                error,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.showLoading.collectLatest {
                loadingView.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        // Sets the buttons from the field's current text before any page data arrives, so skip
        // shows while the field is empty.
        setButtonUI(inputEditText.text.toString())

        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only the trimmed text decides which button shows. Typing "  " trims to "", so
                // skip is shown, but userInput still stores "  ".
                val inputTxt = s.toString().trim()
                setButtonUI(inputTxt)
                userInput = s.toString()
            }
        })
        continueButton.setOnClickListener {
            loadNextContent()
        }
        // Skip runs the same send path as continue, so it sends any stored userInput, including
        // whitespace.
        skipButton.setOnClickListener {  loadNextContent() }
    }

    /**
     * Page data of any other type is ignored.
     */
    internal fun openPage(action: SingleExerciseViewModel.Action.OpenPage) {
        if(action.uiData !is ExerciseUiData.TextInput){
            return
        }
        setUpUI(action.uiData)
    }

    private fun setUpUI(singleInput: ExerciseUiData.TextInput) {
        singleInput.textInputUiData.apply {
            // Inside apply, an unqualified name resolves to a member of the receiver first, so the
            // qualifier is needed to target the fragment's field.
            this@InputTextPageFragment.userInput = userInput
            // Only Tool content, from getInstanceForExercise, tints the pencil and tag light blue.
            // Module content keeps the layout colors.
            if(contentType == CardTypeShared.Tool.value){
                pencilImageView.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        com.evleno.app.androidApp.R.color.light_blue
                    )
                )
                contentTagText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.evleno.app.androidApp.R.color.light_blue
                    )
                )
            }
            contentTagText.setText(getString(R.string.training_content_type_tag_text_text_input))
            titleTextView.text = HtmlWrapper.fromHtml(title)
            subtitleTextView.text = HtmlWrapper.fromHtml(subtitle)
            // INVISIBLE keeps the view's space in the layout, so the surrounding views do not
            // shift when a text is empty.
            subtitleTextView.visibility = if (subtitle.isEmpty()) View.INVISIBLE else View.VISIBLE
            recommendationTextView.text = HtmlWrapper.fromHtml(recommendation)
            recommendationTextView.visibility = if (recommendation.isEmpty()) View.INVISIBLE else View.VISIBLE
            instructionsTextView.text = HtmlWrapper.fromHtml(exerciseInstruction)
            instructionsTextView.visibility = if (exerciseInstruction.isEmpty()) View.INVISIBLE else View.VISIBLE
            // setText fires the text watcher, which updates the buttons and userInput again.
            inputEditText.setText(userInput)
            contentTagText.setText(R.string.training_content_type_tag_text_text_input)
            continueButton.text = Platform().getString(
                SharedRes.strings.general_next)
            // An empty placeholder falls back to the app's default hint string.
            inputEditText.hint = HtmlWrapper.fromHtml(placeholder.ifEmpty {
                getString(R.string.training_content_multiple_text_hint_placeholder)
            })

            // Sets the keyboard class to plain text.
            inputEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    private fun loadNextContent() {
        // Takes a local snapshot of the field, and a null value ends the call with nothing sent.
        val userInput = userInput ?: return
        // If createTextInput returns null, the let block is skipped and the view model is not
        // called.
        val userInputToSend = ExerciseInput.createTextInput(userInput)
        userInputToSend?.let {
            viewModel.nextStep(it)
        }
    }

    private fun setButtonUI(text: String) {
        // Any character counts. The text is already trimmed when it comes from the watcher, but
        // not on the initial call.
        changeButtonStyle(text.length > 0)
    }

    /**
     * Exactly one of the two buttons is visible at a time, and invisible() leaves the hidden
     * button's space in place.
     */
    private fun changeButtonStyle(isThereText:Boolean) {
        if(isThereText){
            continueButton.visible()
            skipButton.invisible()
        }else{
            continueButton.invisible()
            skipButton.visible()
        }
    }

    companion object {
        private const val KEY_EXERCISE_ID = "exerciseId"
        private const val KEY_CONTENT_TYPE = "contentType"

        /**
         * Tags the content as Module, so setUpUI keeps the default colors.
         */
        fun getInstanceForModule(exerciseId: String):InputTextPageFragment{
            return InputTextPageFragment().apply {
                arguments = bundleOf(
                    KEY_EXERCISE_ID to exerciseId,
                    KEY_CONTENT_TYPE to CardTypeShared.Module.value
                )
            }
        }

        /**
         * Tags the content as Tool, which triggers the light blue tint in setUpUI.
         */
        fun getInstanceForExercise(exerciseId: String):InputTextPageFragment{
            return InputTextPageFragment().apply {
                arguments = bundleOf(
                    KEY_EXERCISE_ID to exerciseId,
                    KEY_CONTENT_TYPE to CardTypeShared.Tool.value
                )
            }
        }

    }

}
