/*
 * Shows a feedback screen after a tool exercise: the user picks one of four ratings and sends it
 * through ToolExerciseViewModel. The tool id travels in the launching Intent and is handed to the
 * view model through the nested factory. Screen updates come only from the view model's state
 * observer: the header is filled on Success, errors appear as toasts, and Completed returns to
 * ToolsActivity. Rating clicks only record a choice locally; nothing is sent until the finish
 * button is pressed.
 */
package com.evleno.app.androidApp.ui.tools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.viewModel.ToolDetailsViewModel
import com.evleno.app.shared.viewModel.ToolExerciseViewModel

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ToolFeedbackActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        private const val KEY_TOOL_ID = "toolId"

        /**
         * Only the tool id is stored as an extra; toolId reads it back under the same key.
         */
        fun getIntent(context: Context, tool: Tool) = Intent(context, ToolFeedbackActivity::class.java).apply {
            putExtra(KEY_TOOL_ID, tool.id)
        }
    }

    /**
     * This is resolved on first use, when the view model factory is built. The !! throws if the
     * activity was started without the extra.
     */
    private val toolId: String by lazy {
        intent.extras?.getString(KEY_TOOL_ID)!!
    }

    /**
     * The factory passes toolId into the view model's constructor; viewModels keeps the same
     * instance across configuration changes.
     */
    private val viewModel: ToolExerciseViewModel by viewModels { ToolExerciseViewModelFactory(toolId) }

    private val progressBar by lazy { findViewById<View>(R.id.progress_bar_loading_view) }
    private val messageHeader by lazy { findViewById<TextView>(R.id.tv_message_header) }
    private val finishButton by lazy { findViewById<Button>(R.id.btn_finish) }
    private val closeButton by lazy { findViewById<AppCompatImageButton>(R.id.button_close) }
    private val buttonNotGood by lazy { findViewById<AppCompatButton>(R.id.button_not_good) }
    private val buttonSoSo by lazy { findViewById<AppCompatButton>(R.id.button_so_so) }
    private val buttonGood by lazy { findViewById<AppCompatButton>(R.id.button_good) }
    private val buttonGreat by lazy { findViewById<AppCompatButton>(R.id.button_great) }

    /**
     * This stays null until a rating button is clicked, so the finish listener sends nothing
     * before then.
     */
    private var selectedFeedback: ToolDetailsViewModel.Feedback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tool_feedback)

        setupUI()
        observeData()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun setupUI() {
        // The progress bar stays visible from the start until the first state arrives and hides
        // it.
        progressBar.isVisible = true
        closeButton.setOnClickListener {
            finish()
        }
        finishButton.run {
            // The button stays disabled until onClick enables it on the first rating tap.
            isEnabled = false
            setOnClickListener {
                // The send result comes back through the state observer, where Completed closes
                // this screen.
                selectedFeedback?.let { viewModel.sendFeedback(it) }
            }
        }
        buttonNotGood.setOnClickListener(this)
        buttonSoSo.setOnClickListener(this)
        buttonGood.setOnClickListener(this)
        buttonGreat.setOnClickListener(this)
    }

    private fun observeData() {
        viewModel.addStateObserver { state ->
            MainScope().launch {
                // Every state first hides the progress bar, so only Loading shows it again.
                progressBar.isVisible = false
                when (state) {
                    ToolExerciseViewModel.State.Unknown -> {}
                    ToolExerciseViewModel.State.Loading -> progressBar.isVisible = true
                    is ToolExerciseViewModel.State.Success -> {
                        messageHeader.text =
                            getString(
                                R.string.tools_exercise_feedback_message_header,
                                state.user?.name ?: ""
                            )
                    }
                    is ToolExerciseViewModel.State.Error -> Toast.makeText(
                        this@ToolFeedbackActivity,
                        ErrorMessages.getText(this@ToolFeedbackActivity, state.code),
                        Toast.LENGTH_SHORT
                    ).show()
                    is ToolExerciseViewModel.State.Feedback -> {}
                    ToolExerciseViewModel.State.Completed -> {
                        // With these flags, an existing ToolsActivity in the back stack is brought
                        // to the top, and the activities above it are removed instead of a new
                        // copy being created.
                        startActivity(
                            ToolsActivity.getIntent(this@ToolFeedbackActivity).apply {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                            }
                        )
                        finish()
                    }
                }
            }
        }
    }

    /**
     * This handler is shared by all four rating buttons.
     */
    override fun onClick(view: View) {
        finishButton.isEnabled = true

        // Exactly one button ends up selected: the one just tapped. For example, tapping
        // button_so_so selects only it and sets SoSo.
        buttonNotGood.isSelected = buttonNotGood.id == view.id
        buttonSoSo.isSelected = buttonSoSo.id == view.id
        buttonGood.isSelected = buttonGood.id == view.id
        buttonGreat.isSelected = buttonGreat.id == view.id

        // The else branch covers buttonGreat, the only other registered button.
        selectedFeedback = when (view.id) {
            buttonNotGood.id -> ToolDetailsViewModel.Feedback.NotGood
            buttonSoSo.id -> ToolDetailsViewModel.Feedback.SoSo
            buttonGood.id -> ToolDetailsViewModel.Feedback.PrettyGood
            else -> ToolDetailsViewModel.Feedback.VeryHelpful
        }
    }

    /**
     * This factory builds a ToolExerciseViewModel bound to a single tool id.
     */
    class ToolExerciseViewModelFactory(private val toolId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ToolExerciseViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ToolExerciseViewModel(toolId) as T
            }
            // This is thrown for any requested type that ToolExerciseViewModel cannot be assigned
            // to.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
