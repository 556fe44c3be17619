/*
 * Runs one tool exercise screen. It reads a tool id from the launching intent and builds a
 * ToolDetailsViewModel for it through the nested factory. It then reacts to the actions that view
 * model emits, either swapping fragments or leaving for another activity. The layout must be set
 * before the margin, listener and observer setup, because all three look up views.
 */
package com.evleno.app.androidApp.ui.tools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.updateMargins
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.viewModel.ToolDetailsViewModel
import com.evleno.app.shared.viewModel.ToolDetailsViewModel.Action

class ToolExerciseBaseActivity: AppCompatActivity() {

    /**
     * A missing extras bundle or key yields an empty id, which is passed to the view model
     * unchanged.
     */
    private val toolId by lazy { intent.extras?.getString(KEY_TOOL_ID, "")?: "" }

    /**
     * The view model is kept across configuration changes, so the factory runs only when no
     * instance exists yet for this activity.
     */
    private val toolDetailsViewModel: ToolDetailsViewModel by viewModels {
        ToolDetailsViewModelFactory(toolId)
    }

    private val buttonBack: AppCompatImageButton by lazy { findViewById(R.id.button_back) }

    class ToolDetailsViewModelFactory(private val toolId: String): ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any requested class that ToolDetailsViewModel cannot be assigned to is rejected,
            // which keeps the unchecked cast below valid.
            if (!modelClass.isAssignableFrom(ToolDetailsViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }

            return ToolDetailsViewModel(toolId) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tool_details)
        setUpMargins()
        addClickListeners()
        observeData()

        // The saved state is null only on a fresh start, so toolOpened runs once rather than again
        // after each recreation.
        if (savedInstanceState == null) {
            toolDetailsViewModel.toolOpened(toolId)
        }
    }

    private fun addClickListeners() {
        buttonBack.setOnClickListener { onBackPressed() }
    }

    private fun setUpMargins() {
        val mainView: View = findViewById(R.id.main_view)

        // The listener reads the top system-bar inset and moves the back button down by that
        // amount. For example, a 24 px status bar gives a 24 px top margin. Returning CONSUMED
        // stops the insets from being passed to child views.
        ViewCompat.setOnApplyWindowInsetsListener(mainView) { _, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            buttonBack.updateMargins(top = topInset)
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun observeData() {
        // Three actions show a fragment, two leave this screen, and DoNothing is ignored.
        toolDetailsViewModel.addActionObserver { action ->
            when(action) {
                is Action.OpenWrittenExercise -> startFragment(WrittenExerciseFragment.getInstance())
                is Action.OpenAudioExercise -> startFragment(AudioExerciseFragment.getInstance())
                is Action.OpenSummary -> startFragment(ToolSummaryFragment.getInstance())
                is Action.CompleteExercise -> completeExercise()
                is Action.OpenFeedback -> startFeedbackActivity(action.tool)
                is Action.DoNothing -> {}
            }
        }
    }

    private fun startFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Replace removes whatever fragment the container holds. No back stack entry is added, so
        // Back leaves the activity instead of returning to an earlier stage.
        transaction.replace(R.id.mood_area_fragment_container, fragment)
        transaction.commit()
    }

    private fun startFeedbackActivity(tool: Tool) {
        val intent = ToolFeedbackActivity.getIntent(this, tool)

        // If a feedback screen already exists in the task, everything above it is cleared and it
        // is reused. Finishing keeps this screen out of the way.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    private fun completeExercise() {
        val intent = ToolsActivity.getIntent(this)

        // This returns to an existing tools screen the same way, clearing this exercise from the
        // task.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    companion object {

        private const val KEY_TOOL_ID = "com.evleno.app.androidApp.ui.tools.ToolExerciseBaseActivity.KEY_TOOL_ID"

        /**
         * The tool id is stored under KEY_TOOL_ID, the key that toolId reads back.
         */
        fun getIntent(context: Context, toolId: String): Intent {
            val intent = Intent(context, ToolExerciseBaseActivity::class.java).apply {
                putExtra(KEY_TOOL_ID, toolId)
            }

            return intent
        }
    }
}
