/*
 * Runs the post-meditation screen: it collects a four-level rating, shows the user's name and the
 * reminder status, and sends the rating to MeditationViewModel. onCreate inflates the layout and
 * wires the click listeners, then observeData creates the view model and subscribes to its states,
 * each applied to views in a new MainScope coroutine. Rating taps go through onClick, which stores
 * the choice and enables the finish button. A FeedbackSent or FeedbackClosed state starts
 * HomeActivity and closes this screen.
 */
package com.evleno.app.androidApp.ui.meditation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.HomeActivity
import com.evleno.app.androidApp.ui.settings.MeditationReminderActivity
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.shared.viewModel.MeditationViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MeditationFinishActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Each view lazily resolves its id on first access and caches the result, so no view may be
     * touched before setContentView runs.
     */
    internal val progressBar by lazy { findViewById<View>(R.id.progress_bar_loading_view) }
    internal val messageHeader by lazy { findViewById<TextView>(R.id.tv_message_header) }
    internal val setReminderButton by lazy { findViewById<Button>(R.id.button_set_meditation_reminder) }
    private val finishButton by lazy { findViewById<Button>(R.id.btn_finish) }
    private val buttonClose by lazy { findViewById<AppCompatImageButton>(R.id.button_close) }
    private val buttonNotGood by lazy { findViewById<AppCompatButton>(R.id.button_not_good) }
    private val buttonSoSo by lazy { findViewById<AppCompatButton>(R.id.button_so_so) }
    private val buttonGood by lazy { findViewById<AppCompatButton>(R.id.button_good) }
    private val buttonGreat by lazy { findViewById<AppCompatButton>(R.id.button_great) }

    /**
     * Assigned only in observeData; the close-button lambda reads it at click time, after onCreate
     * has finished, so the later assignment is in place by then.
     */
    private lateinit var meditationViewModel: MeditationViewModel
    /**
     * Stays null until a rating button is tapped.
     */
    private var selectedFeedback: MeditationViewModel.Feedback? = null

    companion object {
        fun getIntent(context: Context) = Intent(context, MeditationFinishActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation_finish)
        buttonClose.setOnClickListener {
            meditationViewModel.meditationFeedbackCancelled()
        }
        setupUI()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, for example coming back from
        // MeditationReminderActivity, so the reminder label is refreshed.
        meditationViewModel.refreshMeditationReminder()
    }

    private fun setupUI() {
        progressBar.visibility = View.VISIBLE
        // Fills the name slot with an empty string until a Success state supplies the user's name.
        messageHeader.text = getString(R.string.meditation_finish_message_header, "")
        // Stays disabled until onClick records a rating.
        finishButton.isEnabled = false
        finishButton.setOnClickListener {
            // With no rating chosen, a click sends nothing.
            selectedFeedback?.let {
                meditationViewModel.sendFeedback(it)
            }
        }
        setReminderButton.setOnClickListener {
            startActivity(MeditationReminderActivity.getIntent(this))
        }
        buttonNotGood.setOnClickListener(this)
        buttonSoSo.setOnClickListener(this)
        buttonGood.setOnClickListener(this)
        buttonGreat.setOnClickListener(this)
    }

    private fun observeData() {
        meditationViewModel = ViewModelProvider(this).get(MeditationViewModel::class.java)
        meditationViewModel.addStateObserver { state ->
            MainScope().launch {
                // Hides the spinner first, so every state except Loading leaves it hidden.
                progressBar.visibility = View.GONE
                when (state) {
                    // Unknown changes nothing beyond hiding the spinner.
                    MeditationViewModel.State.Unknown -> {}
                    MeditationViewModel.State.Loading -> {
                        progressBar.visibility = View.VISIBLE
                    }
                    is MeditationViewModel.State.Success -> {
                        messageHeader.text = getString(R.string.meditation_finish_message_header, state.user.name)
                    }
                    is MeditationViewModel.State.MeditationReminder -> {
                        // A null or empty reminderTime shows the not-set label; otherwise the time
                        // is put into the set-reminder string.
                        setReminderButton.text = if (state.reminderTime.isNullOrEmpty()) {
                            getString(R.string.meditation_finish_button_reminder_not_set)
                        } else {
                            getString(R.string.meditation_finish_button_reminder_set, state.reminderTime)
                        }
                    }
                    is MeditationViewModel.State.FeedbackSent, MeditationViewModel.State.FeedbackClosed -> {
                        startActivity(HomeActivity.getNewTaskIntent(this@MeditationFinishActivity))
                        // finish removes this screen so Back does not return to it.
                        finish()
                    }
                    is MeditationViewModel.State.Error -> {
                        // ErrorMessages turns the error code into display text.
                        Toast.makeText(
                            this@MeditationFinishActivity,
                            ErrorMessages.getText(this@MeditationFinishActivity, state.code),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Shared by the four rating buttons, so view tells them apart by id.
     */
    override fun onClick(view: View) {
        finishButton.isEnabled = true
        // Only the tapped button ends up selected, like a radio group: tapping button_so_so
        // selects it and clears the other three.
        buttonNotGood.isSelected = buttonNotGood.id == view.id
        buttonSoSo.isSelected = buttonSoSo.id == view.id
        buttonGood.isSelected = buttonGood.id == view.id
        buttonGreat.isSelected = buttonGreat.id == view.id
        // The else branch maps to Great; only these four buttons register this listener, so else
        // is reached only from buttonGreat.
        selectedFeedback = when (view.id) {
            buttonNotGood.id -> MeditationViewModel.Feedback.NotGood
            buttonSoSo.id -> MeditationViewModel.Feedback.SoSo
            buttonGood.id -> MeditationViewModel.Feedback.Good
            else -> MeditationViewModel.Feedback.Great
        }
    }
}
