/*
 * Shows a four-level rating screen after a tool or meditation exercise and sends the chosen rating
 * through FeedbackViewModel. The launch extras written by getIntent decide three things: the card
 * type given to the view models, whether the reminder button is shown, and which screen closing
 * returns to. onCreate wires the buttons and then starts coroutines that collect view model flows
 * only while the activity is RESUMED. A FeedbackSent action ends the flow by starting the content
 * list or home screen with CLEAR_TOP and finishing this activity.
 */
package com.evleno.app.androidApp.ui.modules.content.view.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.modules.ContentPushNotificationsFragment
import com.evleno.app.androidApp.ui.modules.discover.view.ContentActivity
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ContentPushNotificationsViewModel
import com.evleno.app.shared.viewModel.DailyMeditationReminderButtonViewModel
import com.evleno.app.shared.viewModel.FeedbackViewModel
import com.evleno.app.shared.viewModel.ReminderButtonViewModel
import com.evleno.app.shared.viewModel.UserViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ContentCategoryType
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import com.evleno.app.shared.viewModel.data.content.Feedback
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ToolFeedbackActivity: AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val KEY_TOOL_ID = "toolId"
        private const val KEY_IS_MEDITATION = "isMeditation"
        private const val KEY_IS_DAILY_MEDITATION = "isDailyMeditation"

        /**
         * Only whether exerciseType is Meditation is stored, so every other ExerciseType is
         * treated as a tool. isDailyMeditation defaults to false.
         */
        fun getIntent(
            context: Context,
            exerciseId: String,
            exerciseType: ExerciseType,
            isDailyMeditation: Boolean = false,
        ) = Intent(context, ToolFeedbackActivity::class.java).apply {
            putExtra(KEY_TOOL_ID, exerciseId)
            putExtra(KEY_IS_MEDITATION, exerciseType is ExerciseType.Meditation)
            putExtra(KEY_IS_DAILY_MEDITATION, isDailyMeditation)
        }
    }

    /**
     * Read once on first access and false when the extra is missing, so an intent not built by
     * getIntent behaves as a tool.
     */
    internal val isMeditation: Boolean by lazy {
        intent.getBooleanExtra(KEY_IS_MEDITATION, false)
    }
    private val isDailyMeditation: Boolean by lazy {
        intent.getBooleanExtra(KEY_IS_DAILY_MEDITATION, false)
    }
    /**
     * The !! throws if the intent has no extras or no toolId string. Because the feedback view
     * model factory reads this value, that failure surfaces the first time feedbackViewModel is
     * touched.
     */
    private val toolId: String by lazy {
        intent.extras?.getString(KEY_TOOL_ID, null)!!
    }
    /**
     * All view properties are lazy findViewById lookups. They must not be read before
     * setContentView runs in onCreate, or the lookup finds no view and the non-null property type
     * fails.
     */
    private val finishButton: Button by lazy { findViewById(R.id.btn_finish) }
    private val closeButton: AppCompatImageButton by lazy {
        findViewById(R.id.button_close)
    }
    private val buttonNotGood: AppCompatButton by lazy {
        findViewById(R.id.button_not_good)
    }
    private val buttonSoSo: AppCompatButton by lazy {
        findViewById(R.id.button_so_so)
    }
    private val buttonGood: AppCompatButton by lazy {
        findViewById(R.id.button_good)
    }
    private val buttonGreat: AppCompatButton by lazy {
        findViewById(R.id.button_great)
    }
    internal val setReminderButton: Button by lazy {
        findViewById(R.id.button_set_meditation_reminder)
    }
    /**
     * The factory is reused from ProgramFeedbackActivity. The card type mirrors isMeditation: true
     * gives CardTypeShared.Meditation and false gives CardTypeShared.Tool.
     */
    internal val feedbackViewModel: FeedbackViewModel by viewModels {
        ProgramFeedbackActivity.FeedbackViewModelFactory(
            exerciseId = toolId,
            cardType = if (isMeditation) CardTypeShared.Meditation else CardTypeShared.Tool,
        )
    }
    internal val userViewModel: UserViewModel by viewModels()
    /**
     * This factory ignores modelClass and always builds the view model with
     * OpenedFrom.MeditationFinished. The unchecked cast holds only because this property requests
     * exactly that class.
     */
    internal val reminderButtonViewModel by viewModels<DailyMeditationReminderButtonViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                DailyMeditationReminderButtonViewModel(ReminderButtonViewModel.OpenedFrom.MeditationFinished) as T
        }
    }
    internal val contentPushNotificationsViewModel: ContentPushNotificationsViewModel by viewModels {
        ContentPushNotificationsFragment.ContentPushNotificationsViewModelFactory(
            when (isMeditation) {
                true -> CardTypeShared.Meditation
                false -> CardTypeShared.Tool
            }
        )
    }

    internal val progressBar: View by lazy {
        findViewById(R.id.progress_bar_loading_view)
    }

    internal val messageHeader: TextView by lazy {
        findViewById(R.id.tv_message_header)
    }


    /**
     * Holds the last rating picked in onClick. It stays null until a rating button is pressed,
     * which is also the whole time finishButton stays disabled.
     */
    private var selectedFeedback: Feedback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tool_feedback)

        // setupUI runs first, so the buttons have listeners and finish is disabled before any flow
        // starts updating the views. Reminder status is observed only for daily meditations.
        setupUI()
        observeData()
        observeFeedbackData()
        if (isDailyMeditation) observeReminderStatus()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume even when the reminder button is hidden, so the reminder time
        // is fresh again after returning from the reminder page.
        reminderButtonViewModel.refreshReminderTime()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }

    private fun observeReminderStatus() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the block when the activity leaves RESUMED and restarts it
            // from scratch on the next resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                ReminderStatusObserver(this@ToolFeedbackActivity).observe()
            }
        }
    }

    private fun setupUI() {
        closeButton.setOnClickListener {
            closeFeedbackActivity()
        }

        finishButton.isEnabled = false
        // The rating is sent with an empty second argument, and nothing happens if no rating is
        // selected. The result comes back later as a FeedbackSent action handled in
        // collectFeedbackActions.
        finishButton.setOnClickListener {
            selectedFeedback?.let {
                feedbackViewModel.sendFeedback(it.value, "")
            }
        }

        buttonNotGood.setOnClickListener(this)
        buttonSoSo.setOnClickListener(this)
        buttonGood.setOnClickListener(this)
        buttonGreat.setOnClickListener(this)

        // The reminder button is shown only when the intent marked this as a daily meditation.
        setReminderButton.visibility = if (isDailyMeditation) View.VISIBLE else View.GONE
        setReminderButton.setOnClickListener {
            reminderButtonViewModel.openReminderPage()
        }
    }
    /**
     * Each flow gets its own launched coroutine because collect suspends while its flow is active.
     * Two collects placed in one block would keep the second from ever starting.
     */
    private fun observeFeedbackData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                FeedbackDataObserver(this@ToolFeedbackActivity).observe()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectPushActions()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectFeedbackActions()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectPushErrors()
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectFeedbackLoading()
            }
        }
    }


    internal fun closeFeedbackActivity() {
        // Any non-meditation exercise returns to the Reflection category. For example, a tool
        // exercise opens ContentActivity with ContentCategoryType.Reflection.
        val contentType = when (isMeditation) {
            true -> ContentCategoryType.Meditation
            false -> ContentCategoryType.Reflection
        }

        (
                if (isDailyMeditation) HomeActivity.getFromNavigationIntent(this)
                else ContentActivity.getIntent(this, contentType)
                ).apply {
            // setFlags replaces whatever flags the built intent already had. CLEAR_TOP removes
            // activities stacked above an existing instance of the target, and finish() afterwards
            // removes this screen too.
            setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(this)
        }
        finish()
    }

    internal fun openPushNotificationsScreen() {
        // The fragment receives the card type's value matching isMeditation and is shown as a
        // dialog, using the class name as its tag.
        ContentPushNotificationsFragment
            .getInstance(
                if (isMeditation) CardTypeShared.Meditation.value
                else CardTypeShared.Tool.value
            ).show(
                supportFragmentManager,
                "ContentPushNotificationsFragment"
            )
    }

    private fun observeData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectUserName()
            }
        }
    }

    override fun onClick(view: View) {
        // Any rating click enables finish and marks exactly one of the four buttons selected,
        // because each button compares its own id with the clicked view's id.
        finishButton.isEnabled = true
        buttonNotGood.isSelected = buttonNotGood.id == view.id
        buttonSoSo.isSelected = buttonSoSo.id == view.id
        buttonGood.isSelected = buttonGood.id == view.id
        buttonGreat.isSelected = buttonGreat.id == view.id
        // Any id that is not one of the first three falls through to VeryHelpful, which is how
        // buttonGreat is mapped.
        selectedFeedback = when (view.id) {
            buttonNotGood.id -> Feedback.NotGood
            buttonSoSo.id -> Feedback.SoSo
            buttonGood.id -> Feedback.PrettyGood
            else -> Feedback.VeryHelpful
        }
    }

    /**
     * The header picks the meditation or reflection string by isMeditation and passes the user
     * name as its only format argument. It is reset on every emission.
     */
    private suspend fun collectUserName() {
        userViewModel.userName.collect { userName ->
            messageHeader.text = if (isMeditation) Platform().getString(SharedRes.strings.meditations_exercise_feedback_message_header, listOf(userName)) else Platform().getString(SharedRes.strings.reflections_exercise_feedback_message_header, listOf(userName))
        }
    }

    private suspend fun collectFeedbackLoading() {
        feedbackViewModel.showLoading.collect { isLoading ->
            progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    private suspend fun collectPushActions() {
        // collectLatest cancels handling of an earlier action if a newer one arrives before it
        // finishes. A successful reminder shows a positive snackbar for 5000 ms.
        contentPushNotificationsViewModel.actions.collectLatest { action ->
            when(action) {
                is ContentPushNotificationsViewModel.Action.UserOpenedSettings -> openPushNotificationsScreen()
                is ContentPushNotificationsViewModel.Action.UserSetReminderSuccessfully -> ColorSnackbar.makePositive(this, Platform().getString(SharedRes.strings.content_reminder_success_prompt), 5000L).show()
            }
        }
    }

    private suspend fun collectPushErrors() {
        contentPushNotificationsViewModel.error.collectLatest { error ->
            // 0 stands for "no error"
            if(error != null && error != 0)
                // A non-null, non-zero code is turned into text by ErrorMessages and shown as a
                // negative snackbar for 5000 ms.
                ColorSnackbar.makeNegative(this, ErrorMessages.getText(this, error), 5000L).show()
        }
    }
    private suspend fun collectFeedbackActions() {
        // FeedbackSent navigates away exactly as the close button does. The other action opens the
        // same push settings dialog as UserOpenedSettings.
        feedbackViewModel.actions.collectLatest { action ->
            when(action) {
                is FeedbackViewModel.Action.FeedbackSent -> closeFeedbackActivity()
                is FeedbackViewModel.Action.ShowContentPushNotificationsPage -> openPushNotificationsScreen()
            }
        }
    }
}
