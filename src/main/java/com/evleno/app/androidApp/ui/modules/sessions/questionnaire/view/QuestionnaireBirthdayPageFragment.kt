/*
 * Shows a questionnaire page where the user picks a birthday with a date dialog, then sends it on
 * with Continue. The dialog opens from the end icon of the text field. Each pick updates
 * birthdayDate and shows it in the field as yyyy.MM.dd. Continue passes birthdayDate as an ISO
 * string to the activity-scoped view model, so other pages can use it. If nothing was picked, the
 * default date from init is sent.
 */
package com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view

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
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class QuestionnaireBirthdayPageFragment : Fragment() {

    /**
     * activityViewModels gives every fragment in the same activity one shared instance.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()
    private val titleText: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_title)
    }
    /**
     * These getters look the view up on each access through requireView, so they work only while
     * the fragment's view exists.
     */
    private val continueButton: Button
        get() = requireView().findViewById(R.id.button_birthday_continue)
    private val birthdayEditText: TextInputEditText
        get() = requireView().findViewById(R.id.et_birthday)
    private val birthdayTextInputLayout: TextInputLayout
        get() = requireView().findViewById(R.id.til_birthday)
    private var birthdayDate: Date

    init {
        // The calendar starts at the current date and time with only the year replaced. Today's
        // month, day and time are kept, but in 1988.
        Calendar.getInstance().apply {
            set(Calendar.YEAR, 1988)
            birthdayDate = this.time
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_questionnaire_birthday, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }


    private fun setupUI() {
        continueButton.setOnClickListener {
            // birthdayDate.time is epoch milliseconds, which is the value passed to getISOString.
            viewModel.saveBirthday(Platform().getISOString(birthdayDate.time))
        }

        birthdayTextInputLayout.setEndIconOnClickListener {
            val initTimeCalendar = Calendar.getInstance()
            // The picker opens on the last picked date, or on the 1988 default.
            initTimeCalendar.time = birthdayDate
            showDatePicker(requireContext(), initTimeCalendar)
        }

        // The field is not focusable, so no keyboard opens and its text changes only through the
        // picker.
        birthdayEditText.isFocusable = false
    }

    private fun showDatePicker(context: Context, initTimeCalendar: Calendar) {
        DatePickerDialog(
            context,
            R.style.DialogStyle, { _, year, monthOfYear, dayOfMonth ->
                initTimeCalendar.let {
                    // monthOfYear is zero-based like Calendar.MONTH. set changes only the date, so
                    // the time of day already in the calendar stays.
                    it.set(year, monthOfYear, dayOfMonth)
                    birthdayDate = it.time
                    birthdayEditText.setText(SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(birthdayDate))
                }
            },
            initTimeCalendar.get(Calendar.YEAR),
            initTimeCalendar.get(Calendar.MONTH),
            initTimeCalendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
