/*
 * Runs a feedback screen where the user rates a module or program on a four-step scale, optionally
 * adds a message, and submits it through FeedbackViewModel. The companion builders put the ids and
 * a card type value into the intent. Lazy properties read these extras back, and the view model
 * factories are built from them the first time either view model is used. onCreate sets the
 * layout, wires the clicks and starts collectors on both view models. Rating taps record the
 * choice and unlock Send, and view model actions switch the screen between the rating form and the
 * thank-you state, or open the notification settings sheet.
 */
package com.evleno.app.androidApp.ui.modules.content.view.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.ContentPushNotificationsFragment
import com.evleno.app.shared.viewModel.ContentPushNotificationsViewModel
import com.evleno.app.shared.viewModel.FeedbackViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest

class ProgramFeedbackActivity : AppCompatActivity(), View.OnClickListener {

    companion object {

        private const val KEY_TRAINING_ID = "trainingId"
        private const val KEY_MODULE_ID = "moduleId"
        private const val KEY_EXERCISE_ID = "exerciseId"
        private const val KEY_CARD_TYPE = "contentType"

        /**
         * Puts only the module id and the Module card type, so trainingId and exerciseId later
         * fall back to empty strings.
         */
        fun getIntentForModule(
            context: Context,
            moduleId: String
        ): Intent {
            return Intent(context, ProgramFeedbackActivity::class.java).apply {
                putExtra(KEY_MODULE_ID, moduleId)
                putExtra(KEY_CARD_TYPE, CardTypeShared.Module.value)
            }
        }

        /**
         * Puts both ids with the Program card type; the program id is stored under the training
         * key that trainingId reads.
         */
        fun getIntentForProgram(
            context: Context,
            programId: String,
            moduleId: String,
        ): Intent {
            return Intent(context, ProgramFeedbackActivity::class.java).apply {
                putExtra(KEY_TRAINING_ID, programId)
                putExtra(KEY_MODULE_ID, moduleId)
                putExtra(KEY_CARD_TYPE, CardTypeShared.Program.value)
            }
        }
    }

    /**
     * Passes the ids and card type straight into FeedbackViewModel's constructor; the defaults are
     * never used here because the activity always passes non-null strings.
     */
    class FeedbackViewModelFactory(
        private val trainingId: String? = "",
        private val moduleId: String? = "",
        private val exerciseId: String? = "",
        private val cardType: CardTypeShared
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only FeedbackViewModel or a supertype of it can be created; asking for any other
            // class throws.
            return if (modelClass.isAssignableFrom(FeedbackViewModel::class.java)) {
                FeedbackViewModel(
                    programId = trainingId,
                    moduleId = moduleId,
                    exerciseId = exerciseId,
                    cardType = cardType
                ) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    /**
     * The lambda runs on first access, inside observeData after setContentView. If cardTypeValue
     * matches no CardTypeShared, error() throws IllegalStateException at that point.
     */
    private val viewModel by viewModels<FeedbackViewModel> {
        FeedbackViewModelFactory(
            trainingId = trainingId,
            moduleId = moduleId,
            exerciseId = exerciseId,
            cardType = CardTypeShared.fromValue(cardTypeValue) ?: error("No card type exists of value: $cardTypeValue")
        )
    }

    /**
     * Uses the same card type lookup as the feedback view model, so an unknown value fails here in
     * the same way.
     */
    private val contentPushNotificationsViewModel by viewModels<ContentPushNotificationsViewModel> {
        ContentPushNotificationsFragment.ContentPushNotificationsViewModelFactory(
            CardTypeShared.fromValue(cardTypeValue) ?: error("No card type exists of value: $cardTypeValue"))
    }

    /**
     * A missing key or missing extras bundle both resolve to an empty string, so the id fields are
     * never null.
     */
    private val trainingId: String by lazy {
        intent.extras?.getString(KEY_TRAINING_ID, null) ?: ""
    }
    private val moduleId: String by lazy {
        intent.extras?.getString(KEY_MODULE_ID, null) ?: ""
    }
    /**
     * Neither companion builder sets this key, so for intents built there it is always empty.
     */
    private val exerciseId: String by lazy {
        intent.extras?.getString(KEY_EXERCISE_ID, null) ?: ""
    }
    private val cardTypeValue: String by lazy {
        intent.extras?.getString(KEY_CARD_TYPE, "") ?: ""
    }

    /**
     * Each view is looked up once on first use, which must come after setContentView or
     * findViewById returns null.
     */
    private val progressView: View by lazy {
        findViewById(R.id.progress_bar_loading_view)
    }
    private val niloEmojiImageView: AppCompatImageView by lazy {
        findViewById(R.id.img_nilo_emoji)
    }
    private val titleTextView: TextView by lazy {
        findViewById(R.id.tv_title)
    }
    private val buttonNotGood: AppCompatButton by lazy {
        findViewById(R.id.button_not_good)
    }
    private val buttonSoSo: AppCompatButton by lazy {
        findViewById(R.id.button_so_so)
    }
    private val buttonPrettyGood: AppCompatButton by lazy {
        findViewById(R.id.button_pretty_good)
    }
    private val buttonVeryHelpful: AppCompatButton by lazy {
        findViewById(R.id.button_very_helpful)
    }
    private val feedbackMessageEditText: AppCompatEditText by lazy {
        findViewById(R.id.et_feedback_message)
    }
    private val buttonSend: MaterialButton by lazy {
        findViewById(R.id.button_send)
    }
    private val buttonDone: MaterialButton by lazy {
        findViewById(R.id.button_done)
    }
    private val buttonClose: AppCompatImageButton by lazy {
        findViewById(R.id.button_close)
    }
    private val ratingInputGroup: Group by lazy {
        findViewById(R.id.group_rating_input)
    }
    private val thankYouGroup: Group by lazy {
        findViewById(R.id.group_thank_you)
    }

    /**
     * Stays null until the first rating tap, and Send does nothing while it is null.
     */
    private var selectedRating: FeedbackViewModel.Rating? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before setupUI, because the lazy view lookups need it.
        setContentView(R.layout.activity_training_feedback)
        setupUI()
        observeData()
    }

    private fun setupUI() {
        buttonNotGood.setOnClickListener(this)
        buttonSoSo.setOnClickListener(this)
        buttonPrettyGood.setOnClickListener(this)
        buttonVeryHelpful.setOnClickListener(this)

        // Send stays disabled until onClick runs for a rating button, which keeps it from
        // submitting with no rating.
        buttonSend.isEnabled = false

        // Sends the rating's value and the current message text; an empty message is passed as an
        // empty string.
        buttonSend.setOnClickListener {
            selectedRating?.let { rating ->
                viewModel.sendFeedback(rating.value, feedbackMessageEditText.text.toString())
            }
        }

        buttonClose.setOnClickListener { finish() }

        buttonDone.setOnClickListener { finish() }
    }

    private fun observeData() {
        // launchWhenStarted pauses collection while the activity is below STARTED and resumes it
        // on return.
        lifecycleScope.launchWhenStarted {
            viewModel.showLoading.collect {
                progressView.isVisible = it
            }
        }

        lifecycleScope.launchWhenStarted {
            // collectLatest cancels the handling of an earlier action when a newer one arrives.
            contentPushNotificationsViewModel.actions.collectLatest {
                when (it) {
                    is ContentPushNotificationsViewModel.Action.UserOpenedSettings -> {
                        ContentPushNotificationsFragment.getInstance(cardTypeValue)
                            .show(supportFragmentManager, "ContentPushNotificationsFragment")
                    }
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.actions.collect { action ->
                when (action) {
                    // A successful send hides the rating inputs and shows the thank-you group,
                    // whose Done button closes the screen.
                    FeedbackViewModel.Action.FeedbackSent -> {
                        ratingInputGroup.isVisible = false
                        thankYouGroup.isVisible = true
                    }
                    // A failed send brings the rating inputs back so the user can retry with the
                    // same selection.
                    FeedbackViewModel.Action.FeedbackNotSent -> {
                        ratingInputGroup.isVisible = true
                        thankYouGroup.isVisible = false
                    }
                    is FeedbackViewModel.Action.ShowContentPushNotificationsPage -> {
                        ContentPushNotificationsFragment.getInstance(cardTypeValue)
                            .show(supportFragmentManager, "ContentPushNotificationsFragment")
                    }
                    else -> Unit
                }
            }
        }
    }

    // Handles a tap on one of the rating buttons
    override fun onClick(view: View) {
        // Only the four rating buttons use this listener, so any call here means a rating was
        // picked.
        buttonSend.isEnabled = true

        // Exactly one button ends up selected, so tapping a new rating clears the highlight on the
        // previous one.
        buttonNotGood.isSelected = buttonNotGood.id == view.id
        buttonSoSo.isSelected = buttonSoSo.id == view.id
        buttonPrettyGood.isSelected = buttonPrettyGood.id == view.id
        buttonVeryHelpful.isSelected = buttonVeryHelpful.id == view.id

        // The two lower ratings get the frowning image and negative title, and the two upper ones
        // get the smiling image and positive title.
        if (view.id == buttonNotGood.id || view.id == buttonSoSo.id) {
            niloEmojiImageView.setImageResource(R.drawable.img_nilo_frown)
            titleTextView.text =
                getString(R.string.training_feedback_title_negative_text)
        } else {
            niloEmojiImageView.setImageResource(R.drawable.img_nilo_smile)
            titleTextView.text =
                getString(R.string.training_feedback_title_positive_text)
        }

        // For example, tapping So-so marks only that button, shows the frown and negative title,
        // and stores Rating.SoSo. The else branch covers the Very helpful button, the only other
        // view using this listener.
        selectedRating = when(view.id) {
            buttonNotGood.id -> FeedbackViewModel.Rating.NotGood
            buttonSoSo.id -> FeedbackViewModel.Rating.SoSo
            buttonPrettyGood.id -> FeedbackViewModel.Rating.PrettyGood
            else -> FeedbackViewModel.Rating.VeryHelpful
        }
    }
}
