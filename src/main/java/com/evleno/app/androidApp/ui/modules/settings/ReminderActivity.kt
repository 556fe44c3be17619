/*
 * Shows a screen where the user turns one reminder on or off and picks its time, for the reminder
 * type named in the launching intent. onCreate inflates the layout, fills in the texts and time
 * picker, wires the listeners, then collects three view-model flows while resumed: actions drive
 * dialogs and exit, saveButtonText shows or hides the save button, and savedTime restores a stored
 * reminder. Switch and picker changes are pushed to the view model. initialTime is shared between
 * the savedTime collector and the switch listener, so re-enabling the picker shows the stored time
 * instead of the default.
 */
package com.evleno.app.androidApp.ui.modules.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.createEnableNotificationsDialog
import com.evleno.app.androidApp.ui.shared.customview.CustomDialog
import com.evleno.app.androidApp.utils.notifications.ReminderViewModelFactory
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ReminderViewModel
import com.evleno.app.shared.viewModel.data.reminders.ReminderType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime

class ReminderActivity : AppCompatActivity() {
    companion object {
        private const val KEY_REMINDER_TYPE = "reminderType"
        private const val KEY_SAVE = "KEY_SAVE"
        private const val KEY_DISMISS = "KEY_DISMISS"

        /**
         * Puts the reminder type string under KEY_REMINDER_TYPE, which the lazy reminderType
         * property reads back.
         */
        fun getIntent(context: Context, reminderType: String): Intent {
            val intent = Intent(context, ReminderActivity::class.java)

            intent.putExtra(KEY_REMINDER_TYPE, reminderType)

            return intent
        }
    }

    /**
     * Lazy, so the intent extra is only read on first use, which happens when the view model is
     * created or setupUI runs.
     */
    private val reminderType: ReminderType by lazy {
        ReminderType.fromValue(intent.getStringExtra(KEY_REMINDER_TYPE) ?: "")
    }

    /**
     * The factory receives reminderType, so the view model's reminder type comes from the intent
     * extra as well.
     */
    private val reminderViewModel: ReminderViewModel by viewModels {
        ReminderViewModelFactory(reminderType)
    }

    /**
     * These lazy lookups must not be touched before setContentView in onCreate, or findViewById
     * has no layout to search.
     */
    private val progressBar: View by lazy {
        findViewById<View>(R.id.progress_bar_loading_view)
    }

    private val toolbarTitle: TextView by lazy {
        findViewById<TextView>(R.id.toolbar_title)
    }

    private val reminderSwitch: SwitchMaterial by lazy {
        findViewById<SwitchMaterial>(R.id.switch_enable_reminder)
    }

    private val reminderSaveButton: MaterialButton by lazy {
        findViewById<MaterialButton>(R.id.button_reminder_save)
    }

    private val timePicker: TimePicker by lazy {
        findViewById<TimePicker>(R.id.reminder_time_picker)
    }

    private val toolbar: Toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }

    private val scrollView: ScrollView by lazy {
        findViewById<ScrollView>(R.id.scroll_view)
    }

    /**
     * Stays null until savedTime emits; until then every place that sets the picker falls back to
     * reminderType.defaultTime.
     */
    private var initialTime: LocalTime? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_meditation_reminder)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // The picker starts disabled and dimmed; it is only enabled by checking the switch or by a
        // savedTime emission.
        setEnabledStyle(timePicker, false)

        setupUI()
        setupListeners()
        observeData()
    }

    private fun setupUI() {
        if(reminderType is ReminderType.MoodJournal) {
            reminderSwitch.text = Platform().getString(SharedRes.strings.settings_mood_journal_reminder_title)
        } else {
            reminderSwitch.text = Platform().getString(SharedRes.strings.settings_meditation_reminder_switch_label)
        }

        progressBar.visibility = View.GONE
        toolbarTitle.text =
            if(reminderType is ReminderType.MoodJournal) {
                Platform().getString(SharedRes.strings.settings_mood_journal_reminder_title)
            } else {
                Platform().getString(SharedRes.strings.settings_meditation_reminder_title)
            }

        setUpTimePicker()
    }

    private fun setUpTimePicker() {
        timePicker.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setAllowClickWhenDisabled(false)
            }

            // Keeps the picker's inner fields from taking focus.
            descendantFocusability = TimePicker.FOCUS_BLOCK_DESCENDANTS
            setTime(this, initialTime ?: reminderType.defaultTime)

            // A change while disabled is reset to the default time and not reported; only changes
            // on an enabled picker reach the view model.
            setOnTimeChangedListener { picker, hour, minute ->
                if (!picker.isEnabled) {
                    setTime(picker, reminderType.defaultTime)
                } else {
                    reminderViewModel.userSelectedTimeUpdated(LocalTime(hour, minute))
                }

            }

            // Follows the device's 12/24-hour setting.
            setIs24HourView(DateFormat.is24HourFormat(this@ReminderActivity))

            hideKeyboardInput(this)
        }
    }

    private fun setupListeners() {
        // Back presses, including the toolbar arrow, go to onCloseClicked instead of finishing;
        // the activity reacts to whatever the view model then emits on actions.
        onBackPressedDispatcher.addCallback {
            reminderViewModel.onCloseClicked()
        }

        // Saves or cancels depending on the switch, then finishes at once without waiting for any
        // action from the view model.
        reminderSaveButton.setOnClickListener {
            if(reminderSwitch.isChecked) {
                reminderViewModel.setReminder()
            } else {
                reminderViewModel.cancelReminder()
            }

            finish()
        }

        // Also fires when the savedTime collector checks the switch, if that changes its state.
        reminderSwitch.setOnCheckedChangeListener { _, isChecked ->
            reminderViewModel.reminderSwitchUpdated(isChecked)
            setEnabledStyle(timePicker, isChecked)

            // A disabled picker must not react to clicks
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                timePicker.setAllowClickWhenDisabled(false)
            }

            // For example, with a stored 07:30, turning the switch on shows 07:30 and turning it
            // off resets to the default time.
            if(timePicker.isEnabled) {
                setTime(timePicker, initialTime ?: reminderType.defaultTime)
            } else {
                setTime(timePicker, reminderType.defaultTime)
            }
        }
    }

    private fun observeData() {
        lifecycleScope.launch {
            // Collection stops when the activity leaves RESUMED and starts again on resume;
            // collectLatest cancels a handler still running when a newer value arrives.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                reminderViewModel.actions.collectLatest { action ->
                    when (action) {
                        is ReminderViewModel.Action.ShowNotificationPermissionDialog -> {
                            val content = this@ReminderActivity.getString(R.string.settings_meditation_reminder_dialog_body_text)
                            // Dismissing through the dialog's callback triggers a back press,
                            // which goes to onCloseClicked.
                            createEnableNotificationsDialog(
                                this@ReminderActivity,
                                content
                            ) { onBackPressedDispatcher.onBackPressed() }.show()
                        }

                        is ReminderViewModel.Action.ShowConfirmExitDialog -> {
                            showExitDialog()
                        }

                        is ReminderViewModel.Action.Exit -> {
                            finish()
                        }
                        else -> {}
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                reminderViewModel.saveButtonText.collectLatest { text ->
                    reminderSaveButton.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                    if (reminderSaveButton.visibility == View.VISIBLE) {
                        // The 100 ms delay lets the layout show the button before scrolling to the
                        // bottom so it is in view.
                        scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 100)
                    }
                    reminderSaveButton.text = text
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                reminderViewModel.savedTime.collectLatest { time ->
                    reminderSwitch.isChecked = true
                    initialTime = time
                    setEnabledStyle(timePicker, true)
                    setUpTimePicker()
                }
            }
        }
    }

    private fun showExitDialog() {
        // Both listeners are tied to this activity's lifecycle; the dialog reports a result under
        // one of these keys, which picks save or discard.
        supportFragmentManager.setFragmentResultListener(KEY_SAVE, this) { _, _ ->
            reminderViewModel.saveAndExit()
        }

        supportFragmentManager.setFragmentResultListener(KEY_DISMISS, this) { _, _ ->
            reminderViewModel.discardAndExit()
        }

        // The result keys passed here must match the keys registered above, or neither choice
        // reaches the view model.
        CustomDialog.newInstance(
            title = Platform().getString(SharedRes.strings.reminder_save_popup_title),
            subtitle = "",
            positiveButtonText = Platform().getString(SharedRes.strings.reminder_save_popup_button_save),
            negativeButtonText = Platform().getString(SharedRes.strings.reminder_save_popup_button_discard),
            positiveResultKey = KEY_SAVE,
            negativeResultKey = KEY_DISMISS,
            true
        ).show(supportFragmentManager, "saveMoodEntryDialog")
    }

    /**
     * Enabled pickers are fully opaque; disabled ones are drawn at half opacity.
     */
    private fun setEnabledStyle(timePicker: TimePicker, isChecked: Boolean){
        timePicker.isEnabled = isChecked
        timePicker.alpha = if(isChecked) 1.0f else 0.5f
    }

    /**
     * Only hour and minute are copied from the LocalTime.
     */
    private fun setTime(timePicker: TimePicker, time: LocalTime) {
        timePicker.hour = time.hour
        timePicker.minute = time.minute
    }

    // Hides the keyboard-input toggle inside the picker's view hierarchy
    private fun hideKeyboardInput(timePicker: TimePicker) {
        try {
            // Depends on the picker's internal child order; a missing child or a different view
            // type throws, and the catch below leaves the picker unchanged.
            val layout = timePicker.getChildAt(0) as LinearLayout
            val numberPickerStart = layout.getChildAt(4) as LinearLayout
            val keyboardButton = numberPickerStart.getChildAt(0)
            keyboardButton.visibility = View.GONE
        } catch (e: Exception) {
            // Ignored: the picker's layout may differ
        }
    }
}
