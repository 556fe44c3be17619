/*
 * Runs a multi-step exercise screen. It reads the exercise id and two launch flags from the intent
 * extras and puts a MultiStepExerciseFragment into the container. It also listens to an
 * ExerciseLogTypeViewModel, built by the nested factory with the same id, for actions that open
 * the historical log dialog or the notes bottom sheet. The companion builders write the same keys
 * that the lazy fields read back. Public methods show error toasts, switch to the meditation
 * colours, and hand over to the feedback screen.
 */
package com.evleno.app.androidApp.ui.modules.content.view.multistep

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.appbar.AppBarLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.modules.content.view.feedback.ToolFeedbackActivity
import com.evleno.app.androidApp.ui.modules.content.view.logs.ExerciseLogBaseFragment
import com.evleno.app.androidApp.ui.modules.notes.view.ExerciseNotesBottomSheetFragment
import com.evleno.app.shared.viewModel.content.ExerciseLogTypeViewModel
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MultiStepExerciseBaseActivity : AppCompatActivity() {
    /**
     * viewModels creates the model on first access and keeps it across configuration changes. The
     * factory lambda reads exerciseId at that moment, which first happens in onCreate.
     */
    private val viewModel: ExerciseLogTypeViewModel by viewModels {
        ExerciseLogTypeViewModelFactory(exerciseId)
    }

    /**
     * A missing extras bundle and a missing key both give an empty string. Nothing here rejects
     * that, so an empty id still reaches the fragment and the view model.
     */
    private val exerciseId by lazy { intent.extras?.getString(KEY_EXERCISE_ID, "") ?: "" }
    /**
     * Only getIntentNotification sets this key to true; the other builders leave it absent, which
     * reads as false.
     */
    private val openedFromNotification by lazy {
        intent.extras?.getBoolean(
            KEY_OPENED_FROM_NOTIFICATION,
            false
        ) ?: false
    }
    /**
     * getIntentNotification never writes this key, so a notification launch always runs with
     * isDailyMeditation false.
     */
    private val isDailyMeditation by lazy {
        intent.extras?.getBoolean(
            KEY_AS_DAILY_MEDITATION,
            false
        ) ?: false
    }
    /**
     * These lazy lookups run on first use, so they must not be touched before setContentView in
     * onCreate.
     */
    private val mainView by lazy {
        findViewById<CoordinatorLayout>(R.id.main_view)
    }

    private val toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }

    private val appbar by lazy {
        findViewById<AppBarLayout>(R.id.app_bar)
    }

    private val historicalLogButton by lazy {
        findViewById<AppCompatImageButton>(R.id.button_historical_log)
    }

    companion object {

        private const val KEY_EXERCISE_ID = "KEY_EXERCISE_ID"
        private const val KEY_OPENED_FROM_NOTIFICATION = "OPENED_FROM_NOTIFICATION"
        private const val KEY_AS_DAILY_MEDITATION = "KEY_AS_DAILY_MEDITATION"
        /**
         * These tags name the shown dialogs in supportFragmentManager.
         */
        private const val EXERCISE_LOG_ENTRY_FRAGMENT_TAG = "ExerciseLogEntryFragment"
        private const val NOTES_BOTTOM_SHEET_FRAGMENT_TAG = "ExerciseNotesBottomSheetFragment"

        fun getIntent(
            context: Context,
            exerciseId: String,
            asDailyMeditation: Boolean = false
        ): Intent {
            return Intent(context, MultiStepExerciseBaseActivity::class.java).apply {
                putExtra(KEY_EXERCISE_ID, exerciseId)
                putExtra(KEY_AS_DAILY_MEDITATION, asDailyMeditation)
            }
        }

        fun getDailyMeditationIntent(context: Context, exerciseId: String) =
            getIntent(context, exerciseId, true)

        fun getIntentNotification(context: Context, exerciseId: String) =
            Intent(context, MultiStepExerciseBaseActivity::class.java).apply {
                putExtra(KEY_EXERCISE_ID, exerciseId)
                putExtra(KEY_OPENED_FROM_NOTIFICATION, true)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_step_exercise)
        // The fragment is replaced on every onCreate, including recreation with a non-null
        // savedInstanceState, so a fresh instance takes the container each time.
        startFragment(
            MultiStepExerciseFragment.getInstance(
                exerciseId,
                openedFromNotification,
                isDailyMeditation
            )
        )
        // Actions are collected only while the activity is at least STARTED, and collection is
        // cancelled when it is stopped and restarted when it starts again. collectLatest drops the
        // handling of an earlier action if a newer one arrives first.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actions.collectLatest {
                    // Any action other than these two is ignored here.
                    if (it == ExerciseLogTypeViewModel.Action.OpenHistoricalLog) {
                        ExerciseLogBaseFragment.getInstance(exerciseId).show(
                            supportFragmentManager,
                            EXERCISE_LOG_ENTRY_FRAGMENT_TAG
                        )
                    } else if (it == ExerciseLogTypeViewModel.Action.OpenNotes) {
                        ExerciseNotesBottomSheetFragment.getInstance(exerciseId)
                            .show(supportFragmentManager, NOTES_BOTTOM_SHEET_FRAGMENT_TAG)
                    }
                }
            }
        }
        // The click only notifies the view model. The dialog appears when the collector above
        // receives OpenHistoricalLog, so it shows only while the activity is STARTED.
        historicalLogButton.setOnClickListener {
            viewModel.onShowHistoricalLog()
        }
    }

    fun showErrorToast(errorCode: Int) {
        // Zero means no error and shows nothing. Any other code is turned into text by
        // ErrorMessages.
        if (errorCode != 0) {
            Toast.makeText(this, ErrorMessages.getText(this, errorCode), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The same colour goes on the root, toolbar, app bar and status bar so that all four surfaces
     * match.
     */
    fun changeToMeditationTheme() {
        mainView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.meditations_bck_discovery
            )
        )
        toolbar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.meditations_bck_discovery
            )
        )
        appbar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.meditations_bck_discovery
            )
        )
        window.statusBarColor = ContextCompat.getColor(this, R.color.meditations_bck_discovery)
    }

    private fun startFragment(fragment: Fragment) {
        // commit schedules the transaction asynchronously, so the fragment is not yet attached
        // when this method returns.
        supportFragmentManager.beginTransaction().run {
            replace(R.id.fragment_container, fragment)
            commit()
        }
    }

    fun startFeedbackActivity(
        exerciseId: String,
        exerciseType: ExerciseType,
        asDailyMeditation: Boolean
    ) {
        val feedbackIntent =
            ToolFeedbackActivity.getIntent(this, exerciseId, exerciseType, asDailyMeditation)
        // With CLEAR_TOP and SINGLE_TOP, an existing feedback activity in the task has the
        // activities above it cleared and receives the intent instead of being recreated. finish
        // then removes this screen, so Back does not return to the exercise.
        feedbackIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(feedbackIntent)
        finish()
    }

    class ExerciseLogTypeViewModelFactory(
        private val exerciseId: String
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The check passes when the requested class is ExerciseLogTypeViewModel or a supertype
            // of it; any other class throws.
            if (modelClass.isAssignableFrom(ExerciseLogTypeViewModel::class.java)) {
                return ExerciseLogTypeViewModel(exerciseId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
