/*
 * Onboarding page that collects a birthday, shows it as yyyy.MM.dd, and hands it to the
 * activity-shared onboarding view model before advancing. The chosen date lives in birthdayDate,
 * which three sources write: the 1988 default, the user view model's stored date of birth, and the
 * date picker. Continue saves whichever of these wrote last. Views are looked up lazily from the
 * inflated layout, so setupUI runs from onResume, after onCreateView has produced the view.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import com.evleno.app.shared.viewModel.UserViewModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class OnBoardingBirthdayPageFragment : Fragment() {
    /**
     * Scoped to the hosting activity, so saveBirthday and stepNext act on the onboarding flow
     * shared with the other pages.
     */
    private val viewModel: OnBoardingViewModel by activityViewModels()

    /**
     * The lazy lookup calls requireView, so the first access must come after onCreateView. The
     * result is then cached for this fragment instance.
     */
    private val continueButton by lazy { requireView().findViewById<Button>(R.id.button_birthday_continue) }
    private val birthdayEditText by lazy { requireView().findViewById<TextInputEditText>(R.id.et_birthday) }
    private val birthdayTextInputLayout by lazy { requireView().findViewById<TextInputLayout>(R.id.til_birthday) }

    // Defaults to the current date moved to 1988
    var birthdayDate = Calendar.getInstance().apply { set(Calendar.YEAR, 1988) }.time

    /**
     * Scoped to this fragment only, unlike the onboarding view model.
     */
    private val userViewModel: UserViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_on_boarding_birthday, container, false)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        setupUI()
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            // Epoch milliseconds go through Platform before saving, and stepNext comes after the
            // save.
            viewModel.saveBirthday(Platform().getISOString(birthdayDate.time))
            viewModel.stepNext()
        }

        birthdayTextInputLayout.setEndIconOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker opens on the current birthdayDate rather than today, using a fresh
            // Calendar so its edits stay local until a date is picked.
            calendar.time = birthdayDate
            showDatePicker(requireContext(), calendar)
        }

        // Without focus the field cannot be typed into, so only the picker or the stored date of
        // birth fill it.
        birthdayEditText.isFocusable = false

        lifecycleScope.launch {
            userViewModel.dateOfBirth.collect { dob ->
                val millis = dob.takeIf { it.isNotEmpty() }?.let { Platform().fromISOString(it) }
                // An empty string skips parsing, and a null parse result also leaves birthdayDate
                // unchanged.
                millis?.let {
                    birthdayDate = Date(it)
                    // When the fragment is detached, only the text update is skipped; birthdayDate
                    // has already changed.
                    context?.let {
                        val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                        birthdayEditText.setText(dateFormat.format(birthdayDate))
                    }
                }
            }
        }
    }

    private fun showDatePicker(context: Context, initTimeCalendar: Calendar) {
        DatePickerDialog(
            context, R.style.DialogStyle,
            { _, year, month, day ->
                initTimeCalendar.set(year, month, day)
                // The hour and minute from the previous birthdayDate carry over. Picker months are
                // zero-based like Calendar's, so March 5, 2000 arrives as (2000, 2, 5).
                birthdayDate = initTimeCalendar.time
                birthdayEditText.setText(SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(birthdayDate))
            },
            initTimeCalendar.get(Calendar.YEAR),
            initTimeCalendar.get(Calendar.MONTH),
            initTimeCalendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
