/*
 * Lets the user switch a daily meditation reminder on or off and pick its time, then schedules or
 * cancels a repeating alarm to match. onCreate sets up the toolbar and the NotificationsViewModel,
 * and each Success state it emits refills the switch, the time button and the save handler. A
 * picked time is held only in selectedTime until Save is pressed. Save first cancels any alarm and
 * clears the stored time, then, if the switch is on, sets a daily AlarmManager alarm through
 * DailyMeditationReceiver's pending intent and stores the time as "HH:mm". Turning the switch on
 * while notifications are not allowed shows a dialog that leads to the system settings.
 */
package com.evleno.app.androidApp.ui.settings

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.viewModel.NotificationsViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MeditationReminderActivity: AppCompatActivity() {

    companion object {
        fun getIntent(context: Context) =
            Intent(context, MeditationReminderActivity::class.java)

        /**
         * Worked out once, when the companion is first used: 08:30:00 on that day. It is used when
         * no stored time exists or the stored time cannot be parsed.
         */
        private val defaultTime: Date = run {
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 8)
                set(Calendar.MINUTE, 30)
                set(Calendar.SECOND, 0)
            }
            calendar.time
        }

        /**
         * Null, empty or unparsable input gives defaultTime. Text that does parse, such as
         * "21:15", gives 21:15 on the pattern's default date, not today; setReoccurringReminder
         * moves the time of day onto today's date.
         */
        private fun getDateFromString(formattedTimeString: String?): Date {
            return if (formattedTimeString.isNullOrEmpty())
                defaultTime
            else try {
                SimpleDateFormat("HH:mm", Locale.getDefault()).parse(formattedTimeString) ?: defaultTime
            } catch (_: Exception) {
                defaultTime
            }
        }
    }

    private lateinit var viewModel: NotificationsViewModel

    /**
     * Set from each Success state and by the time picker, and read when Save is pressed; nothing
     * is stored until then.
     */
    private var selectedTime = defaultTime

    private val progressBar by lazy { findViewById<View>(R.id.progress_bar_loading_view) }
    private val toolbarTitle by lazy { findViewById<TextView>(R.id.toolbar_title) }
    private val reminderSwitch by lazy { findViewById<SwitchMaterial>(R.id.switch_enable_reminder) }
    private val reminderTimeButton by lazy { findViewById<MaterialButton>(R.id.button_set_time) }
    private val reminderSaveButton by lazy { findViewById<MaterialButton>(R.id.button_reminder_save) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_meditation_reminder)

        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            it.setNavigationOnClickListener { onBackPressed() }
        }

        setupUI()

        observeData()
    }

    private fun setupUI() {
        toolbarTitle.text = getString(R.string.settings_meditation_reminder_title)
    }

    override fun onResume() {
        super.onResume()
        // onCreate has already assigned viewModel, so the lateinit is set here. Refreshing on each
        // resume picks up changes made while away, such as in the notification settings opened by
        // the dialog.
        viewModel.refresh()
    }

    private fun observeData() {
        viewModel = ViewModelProvider(this)[NotificationsViewModel::class.java]
        // The progress bar is hidden first and shown again only for Unknown and Loading.
        viewModel.addStateObserver { state ->
            progressBar.visibility = GONE
            when (state) {
                NotificationsViewModel.State.Unknown,
                NotificationsViewModel.State.Loading -> {
                    progressBar.visibility = VISIBLE
                }
                is NotificationsViewModel.State.Success -> {
                    selectedTime = getDateFromString(state.reminderTime)

                    println(state)
                    // A no-op listener is installed while isChecked is set from the state, so this
                    // change does not run the handler below and cannot open the dialog.
                    reminderSwitch.setOnCheckedChangeListener { _, _ -> }
                    reminderSwitch.isChecked = state.meditationNotificationsEnabled
                    reminderSwitch.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked && !state.meditationNotificationsAllowed) {
                            showEnableNotificationsDialog()
                        } else {
                            // INVISIBLE keeps the button's space in the layout, so the screen does
                            // not shift when the switch is toggled.
                            reminderTimeButton.visibility = if (isChecked) VISIBLE else INVISIBLE
                        }
                    }

                    reminderTimeButton.visibility =
                        if(state.meditationNotificationsEnabled) VISIBLE else INVISIBLE
                    reminderTimeButton.text = selectedTime.getFormattedTimeString()
                    reminderTimeButton.setOnClickListener {
                        showTimePicker(
                            Calendar.getInstance().apply {
                                time = selectedTime
                            }
                        )
                    }
                    // The old alarm and the stored time are removed before a new one is set, so
                    // the time saved in setReoccurringReminder is not cleared afterward.
                    reminderSaveButton.setOnClickListener {
                        removeReminder()
                        if (reminderSwitch.isChecked) {
                            setReoccurringReminder(selectedTime)
                        }
                        finish()
                    }
                }
            }
        }
    }

    private fun showEnableNotificationsDialog() {
        AlertDialog.Builder(this, R.style.DialogStyle)
            .setTitle(R.string.settings_meditation_reminder_dialog_title)
            .setMessage(R.string.settings_meditation_reminder_dialog_body_text)
            .setPositiveButton(R.string.settings_meditation_reminder_dialog_enable_button) { _, _ ->
                val i = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        putExtra(
                            Settings.EXTRA_CHANNEL_ID,
                            "com.evleno.DAILY_MEDITATION"
                        )
                    }
                } else {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                }
                startActivity(i)
            }
            .setNegativeButton(R.string.settings_meditation_reminder_dialog_cancel_button) { _, _ ->
                viewModel.refresh()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * The callback changes the given Calendar in place, keeping its date and setting only hour,
     * minute and seconds. The dialog uses the device's 12- or 24-hour setting.
     */
    private fun showTimePicker(initTimeCalendar: Calendar) {
        TimePickerDialog(
            this,
            R.style.DialogStyle,
            { _, hour, minute ->
                initTimeCalendar.set(Calendar.HOUR_OF_DAY, hour)
                initTimeCalendar.set(Calendar.MINUTE, minute)
                initTimeCalendar.set(Calendar.SECOND, 0)
                selectedTime = initTimeCalendar.time
                reminderTimeButton.text = selectedTime.getFormattedTimeString()
            },
            initTimeCalendar.get(Calendar.HOUR_OF_DAY),
            initTimeCalendar.get(Calendar.MINUTE),
            DateFormat.is24HourFormat(this),
        ).show()
    }

    private fun setReoccurringReminder(reminderTime: Date) {
        val today = Calendar.getInstance()
        // The reminder's time of day on today's date: a parsed "HH:mm" or a picked time may carry
        // an older day.
        val reminderToday = Calendar.getInstance().apply {
            time = reminderTime
            set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        }.time
        // Example: for 08:30 at 10:00 now, 08:30 today has passed, so the first alarm is 24 hours
        // later, at 08:30 tomorrow. At 07:00 now it would be 08:30 today.
        val reminderDate = if (reminderToday < today.time) {
            today.apply {
                timeInMillis = reminderToday.time + (24 * 60 * 60 * 1000L)
            }.time
        } else {
            reminderToday
        }
        // The repeat interval is AlarmManager.INTERVAL_DAY, and RTC_WAKEUP counts in wall-clock
        // time and wakes the device.
        getAlarmManager().setRepeating(
            AlarmManager.RTC_WAKEUP,
            reminderDate.time,
            AlarmManager.INTERVAL_DAY,
            DailyMeditationReceiver.getPendingIntent(this)
        )
        viewModel.saveMeditationTime(reminderDate.getFormattedTimeString())
    }

    /**
     * Failures are logged and not rethrown, so Save still goes on to set the new reminder and
     * close the screen.
     */
    private fun removeReminder() {
        try {
            getAlarmManager().cancel(DailyMeditationReceiver.getPendingIntent(this))
            viewModel.removeMeditationTime()
        } catch (exception: Exception) {
            AndroidLogger.error("Error on removing reminder", exception)
        }
    }

    private fun getAlarmManager() = getSystemService(ALARM_SERVICE) as AlarmManager

    /**
     * Always 24-hour "HH:mm", matching what getDateFromString parses back.
     */
    private fun Date.getFormattedTimeString() =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(time)

}
