/*
 * Asks whether the user has had therapy before, using a two-option list, and shows an extra
 * thoughts field when yes is picked. Both answers are saved to the session booking view model that
 * the activity owns. ChoicesAdapter supplies the rows and reports selection changes through its
 * callback, which shows or hides the thoughts group. onViewCreated calls setupUI because the lazy
 * view lookups need requireView. On continue, the first selected value becomes a nullable Boolean,
 * and thoughts text is sent only when that value is true.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Button
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class SessionBookingTherapyBackgroundPageFragment : Fragment() {

    /**
     * These keys are stored in the adapter's selection and compared in the callback and click
     * handler. The text shown to the user comes from string resources.
     */
    companion object {
        private const val OPTION_YES = "yes"
        private const val OPTION_NO = "no"
    }

    private val viewModel: SessionBookingViewModel by activityViewModels()

    private val groupThoughts: Group by lazy {
        requireView().findViewById(R.id.group_thoughts)
    }
    private val thoughtsTextInputEditText: TextInputEditText by lazy {
        requireView().findViewById(R.id.et_thoughts)
    }
    private val optionsRecyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.rv_options)
    }
    private val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_therapy_background_continue)
    }

    /**
     * Created lazily because getString needs a context the fragment can only reach once attached.
     * The callback shows the thoughts group only while OPTION_YES is among the selected values.
     */
    private val choicesAdapter: ChoicesAdapter by lazy {
        ChoicesAdapter.newInstanceTherapyBackgroundOptions(
            listOf(
                Pair(
                    OPTION_YES,
                    getString(R.string.session_booking_therapy_background_option_yes)
                ),
                Pair(
                    OPTION_NO,
                    getString(R.string.session_booking_therapy_background_option_no)
                )
            )
        ) { selectedChoices ->
            groupThoughts.visibility = if (selectedChoices.contains(OPTION_YES)) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            R.layout.fragment_session_booking_therapy_background,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        optionsRecyclerView.adapter = choicesAdapter
        optionsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Sets visibility from the adapter's current selection so it is right before any selection
        // callback runs.
        groupThoughts.visibility = if (choicesAdapter.selectedChoiceValues.contains(OPTION_YES)) View.VISIBLE else View.GONE

        continueButton.setOnClickListener {
            // Only the first selected value is read. With no selection it is null, and the choice
            // stays null.
            val selectedChoice = choicesAdapter.selectedChoiceValues.firstOrNull()
            // "yes" gives true, "no" gives false, and a null or empty value gives null.
            val choice = if (!selectedChoice.isNullOrEmpty()) {
                selectedChoice.contains(OPTION_YES)
            } else {
                null
            }
            // Thoughts are read only for true. For false or null they are sent as null, even if
            // the field still holds text typed before the user switched to no.
            val anyThoughts = if (choice == true) {
                thoughtsTextInputEditText.text.toString()
            } else {
                null
            }
            // The view model receives true, false or null for the choice, along with the thoughts
            // text, which is non-null only when the choice is true.
            viewModel.saveTherapyBackground(
                choice,
                anyThoughts
            )
        }
    }
}
