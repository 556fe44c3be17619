/*
 * Questionnaire page that collects a birthday. The text field's end icon opens a DatePickerDialog
 * seeded from birthdayDate, and the picked date is stored and shown in the field. Continue sends
 * the stored date as an ISO string to the activity-scoped SessionBookingViewModel. Views are found
 * lazily, so setupUI runs from onViewCreated.
 */
package com.evleno.app.androidApp.ui.sessions

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.viewModel.SessionBookingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class QuestionnaireBirthdayPageFragment: Fragment() {

    /**
     * Scoped to the activity, so other booking pages in the same activity share this instance.
     */
    private val viewModel by activityViewModels<SessionBookingViewModel>()

    private val titleText: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_title) }
    private val continueButton: Button by lazy { requireView().findViewById(R.id.button_birthday_continue) }
    private val birthdayEditText: TextInputEditText by lazy { requireView().findViewById(R.id.et_birthday) }
    private val birthdayTextInputLayout: TextInputLayout by lazy { requireView().findViewById(R.id.til_birthday) }
    /**
     * The default is the current moment with the year replaced by 1988. Pressing Continue without
     * picking sends that value.
     */
    private var birthdayDate: Date = Calendar.getInstance().apply { set(Calendar.YEAR, 1988) }.time

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_questionnaire_birthday, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            // birthdayDate.time is epoch milliseconds, which is converted to the ISO string.
            viewModel.saveBirthday(Platform().getISOString(birthdayDate.time))
        }
        birthdayTextInputLayout.setEndIconOnClickListener {
            // Each click builds a fresh Calendar copied from birthdayDate, so the picker opens on
            // the last chosen date.
            val initTimeCalendar = Calendar.getInstance().apply { time = birthdayDate }
            showDatePicker(requireContext(), initTimeCalendar)
        }
        // Not focusable, so no keyboard opens and the value comes only from the picker.
        birthdayEditText.isFocusable = false
    }

    private fun showDatePicker(context: Context, initTimeCalendar: Calendar) {
        val datePicker =
            DatePickerDialog(context, R.style.DialogStyle,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    initTimeCalendar.set(year, month, dayOfMonth)
                    // Only year, month and day change. The time of day is kept from the earlier
                    // value, and the month index is zero-based in both the dialog and Calendar.
                    birthdayDate = initTimeCalendar.time
                    // This display format is separate from the ISO string sent on Continue.
                    birthdayEditText.setText(SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(birthdayDate))
                },
                initTimeCalendar[Calendar.YEAR],
                initTimeCalendar[Calendar.MONTH],
                initTimeCalendar[Calendar.DAY_OF_MONTH]
            )
        datePicker.show()
    }
}
