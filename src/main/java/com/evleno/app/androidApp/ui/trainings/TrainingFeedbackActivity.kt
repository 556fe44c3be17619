/*
 * Collects a one-of-four rating and an optional message for a training module and submits them
 * through ModuleFeedbackViewModel. Callers start it with the intent from getIntent, whose two id
 * extras the nested factory passes into the view model when it is first created. The four rating
 * buttons share one click handler that records the choice, enables Send and switches the header
 * image and title. Send hands the rating and text to the view model, and a state observer toggles
 * the loading view and swaps the rating input for the thank-you group once feedback is sent.
 */
package com.evleno.app.androidApp.ui.trainings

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

import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.Rating
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.Rating.NotGood
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.Rating.PrettyGood
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.Rating.SoSo
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.Rating.VeryHelpful
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.State.Error
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.State.FeedbackSent
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.State.Loading
import com.evleno.app.shared.viewModel.ModuleFeedbackViewModel.State.Unknown

class TrainingFeedbackActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Built on first access, which happens in observeData during onCreate; the factory lambda then
     * reads both id extras, so they must be on the intent by that point.
     */
    private val viewModel: ModuleFeedbackViewModel by viewModels {
        ModuleFeedbackViewModelFactory(
            trainingId = trainingId,
            moduleId = moduleId,
        )
    }

    /**
     * The non-null assertion throws if the extra is absent; getIntent always puts both keys.
     */
    private val trainingId by lazy { intent.extras?.getString(KEY_TRAINING_ID)!! }
    private val moduleId by lazy { intent.extras?.getString(KEY_MODULE_ID)!! }

    /**
     * Lazy lookups resolve on first use, which for every view here comes after setContentView in
     * onCreate.
     */
    private val progressView by lazy { findViewById<View>(R.id.progress_bar_loading_view) }
    private val niloEmojiImageView by lazy { findViewById<AppCompatImageView>(R.id.img_nilo_emoji) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.tv_title) }

    private val buttonNotGood by lazy { findViewById<AppCompatButton>(R.id.button_not_good) }
    private val buttonSoSo by lazy { findViewById<AppCompatButton>(R.id.button_so_so) }
    private val buttonPrettyGood by lazy { findViewById<AppCompatButton>(R.id.button_pretty_good) }
    private val buttonVeryHelpful by lazy { findViewById<AppCompatButton>(R.id.button_very_helpful) }
    private val feedbackMessageEditText by lazy { findViewById<AppCompatEditText>(R.id.et_feedback_message) }
    private val buttonSend by lazy { findViewById<MaterialButton>(R.id.button_send) }
    private val buttonDone by lazy { findViewById<MaterialButton>(R.id.button_done) }
    private val buttonClose by lazy { findViewById<AppCompatImageButton>(R.id.button_close) }

    private val ratingInputGroup by lazy { findViewById<Group>(R.id.group_rating_input) }
    private val thankYouGroup by lazy { findViewById<Group>(R.id.group_thank_you) }

    /**
     * Stays null until a rating button is tapped and then holds the last choice.
     */
    private var selectedRating: Rating? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_feedback)
        setupUI()
        observeData()
    }

    private fun setupUI() {
        buttonNotGood.setOnClickListener(this)
        buttonSoSo.setOnClickListener(this)
        buttonPrettyGood.setOnClickListener(this)
        buttonVeryHelpful.setOnClickListener(this)

        // Send stays disabled until onClick runs, so a tap cannot reach the let block while
        // selectedRating is still null.
        buttonSend.isEnabled = false
        buttonSend.setOnClickListener {
          // The message is sent as typed and can be an empty string when the field is left blank.
          selectedRating?.let { rating ->
              viewModel.sendFeedback(rating = rating, message = feedbackMessageEditText.text.toString())
          }
        }

        buttonClose.setOnClickListener { finish() }
        buttonDone.setOnClickListener { finish() }
    }

    private fun observeData() {
        // Progress is hidden first on every state, so it is visible only while the state is
        // Loading; Error leaves both groups as they were.
        viewModel.addStateObserver { state ->
            progressView.isVisible = false
            when (state) {
                is Error -> {
                }
                Loading -> progressView.isVisible = true
                FeedbackSent -> {
                    ratingInputGroup.isVisible = false
                    thankYouGroup.isVisible = true
                }
                Unknown -> {
                    ratingInputGroup.isVisible = true
                    thankYouGroup.isVisible = false
                }
            }
        }
    }

    override fun onClick(view: View) {
        // onClick is registered only on the four rating buttons, so any of them enables Send.
        buttonSend.isEnabled = true

        // Each rating button is selected only if it is the tapped one, so exactly one stays
        // selected.
        buttonNotGood.isSelected = (buttonNotGood.id == view.id)
        buttonSoSo.isSelected = (buttonSoSo.id == view.id)
        buttonPrettyGood.isSelected = (buttonPrettyGood.id == view.id)
        buttonVeryHelpful.isSelected = (buttonVeryHelpful.id == view.id)

        when (view.id) {
            // NotGood and SoSo share the frown image and negative title; PrettyGood and
            // VeryHelpful fall to the else branch.
            buttonNotGood.id,
            buttonSoSo.id -> {
                niloEmojiImageView.setImageResource(R.drawable.img_nilo_frown)
                titleTextView.text = getString(R.string.training_feedback_title_negative_text)
            }
            else -> {
                niloEmojiImageView.setImageResource(R.drawable.img_nilo_smile)
                titleTextView.text = getString(R.string.training_feedback_title_positive_text)
            }
        }
        // The else branch is reached only by buttonVeryHelpful, since no other view uses this
        // listener. For example, tapping So-so selects that button, shows the frown and sets SoSo.
        selectedRating = when (view.id) {
            buttonNotGood.id -> NotGood
            buttonSoSo.id -> SoSo
            buttonPrettyGood.id -> PrettyGood
            else -> VeryHelpful
        }
    }

    class ModuleFeedbackViewModelFactory(
        private val trainingId: String,
        private val moduleId: String,
    ) : ViewModelProvider.Factory {
        /**
         * The assignability check ensures the requested class is ModuleFeedbackViewModel or a
         * supertype of it, which makes the unchecked cast hold.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ModuleFeedbackViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ModuleFeedbackViewModel(
                    trainingId = trainingId,
                    moduleId = moduleId,
                ) as T
            }
            // Any other requested ViewModel class is rejected with this exception.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object {
        private const val KEY_TRAINING_ID = "trainingId"
        private const val KEY_MODULE_ID = "moduleId"

        /**
         * The keys are private, so this is the only way callers can supply the extras that
         * trainingId and moduleId read.
         */
        fun getIntent(context: Context, trainingId: String, moduleId: String): Intent =
            Intent(context, TrainingFeedbackActivity::class.java).apply {
                putExtra(KEY_TRAINING_ID, trainingId)
                putExtra(KEY_MODULE_ID, moduleId)
            }
    }

}
