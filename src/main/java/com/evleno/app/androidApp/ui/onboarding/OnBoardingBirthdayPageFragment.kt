/*
 * Lets the user choose a birth date during onboarding and saves it through the activity-shared
 * OnBoardingViewModel. birthdayDate holds the current choice: the user's stored date of birth or a
 * DatePickerDialog pick replaces it, and both paths write it into the read-only field as
 * yyyy.MM.dd.
 */
package com.evleno.app.androidApp.ui.onboarding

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
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class OnBoardingBirthdayPageFragment : Fragment() {
    private val viewModel by activityViewModels<OnBoardingViewModel>()
    /**
     * Each lazy lookup calls requireView, so it throws if first touched before onCreateView
     * returns.
     */
    private val titleText by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    }
    private val continueButton by lazy {
        requireView().findViewById<Button>(R.id.button_birthday_continue)
    }
    private val birthdayEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_birthday)
    }
    private val birthdayTextInputLayout by lazy {
        requireView().findViewById<TextInputLayout>(R.id.til_birthday)
    }

    /**
     * Only the year is forced; the day, month and time of day come from when the fragment is
     * created.
     */
    private var birthdayDate = Calendar.getInstance().apply {
        set(Calendar.YEAR, 1988)
    }.time

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_boarding_birthday, container, false)
    }

    override fun onResume() {
        super.onResume()
        setupUI()
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            // Sends the epoch milliseconds of birthdayDate, converted by Platform to an ISO
            // string.
            viewModel.saveBirthday(Platform().getISOString(birthdayDate.time))
        }
        birthdayTextInputLayout.setEndIconOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = birthdayDate
            requireContext().showDatePicker(calendar)
        }

        // Not focusable, so the keyboard never opens and the text changes only through the picker
        // or the observer.
        birthdayEditText.isFocusable = false
        // Null or empty dates are skipped; a date that fromISOString parses becomes birthdayDate
        // and, if the fragment still has a context, is shown, e.g. 3 May 1990 as 1990.05.03.
        viewModel.addUserObserver { it?.dateOfBirth?.takeIf {
            it.isNotEmpty()
        }?.let { date ->
            Platform().fromISOString(date)?.also {
                birthdayDate = Date(it)
            }
        }?.let {
            context ?: return@let
            val formatter = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
            birthdayEditText.setText(formatter.format(Date(it)))
        }}
    }


    private fun Context.showDatePicker(initTimeCalendar: Calendar) {
        DatePickerDialog(
            this, R.style.DialogStyle,
            { _, y, m, d ->
                initTimeCalendar.set(y, m, d)
                birthdayDate = initTimeCalendar.time
                birthdayEditText.setText(SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(birthdayDate))
            },
            initTimeCalendar.get(Calendar.YEAR),
            initTimeCalendar.get(Calendar.MONTH),
            initTimeCalendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

}
