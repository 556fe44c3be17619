/*
 * Asks whether the user has had therapy before through a yes/no list of choices and, when yes is
 * selected, shows a text field for their thoughts. The layout is inflated in onCreateView, and
 * onViewCreated then wires the lazily found views through setupUI. Each selection change reported
 * by the adapter shows or hides the thoughts group. The continue button reads the selection and
 * the text and hands both to the view model shared with the activity.
 */
package com.evleno.app.androidApp.ui.sessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.ChoicesAdapter
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class SessionBookingTherapyBackgroundPageFragment : Fragment() {

    /**
     * Scoped to the activity, so the instance outlives this page and is shared with any fragment
     * of the same activity that requests it.
     */
    private val viewModel by activityViewModels<SessionBookingViewModel>()

    // UI elements:

    private val groupThoughts by lazy {
        // Like the other lazy views, this throws if first read before onCreateView has returned a
        // view; setupUI runs from onViewCreated, so the first read comes after that.
        requireView().findViewById<Group>(R.id.group_thoughts)
    }

    private val thoughtsTextInputEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_thoughts)
    }

    private val optionsRecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_options)
    }

    private val continueButton by lazy {
        requireView().findViewById<Button>(R.id.button_therapy_background_continue)
    }

    private val choicesAdapter by lazy {
        // Each pair is a stored value and its shown label; only the value is matched against
        // OPTION_YES.
        ChoicesAdapter.newInstanceTherapyBackgroundOptions(
            options = listOf(
                Pair(
                    first = OPTION_YES,
                    second = requireContext().getString(R.string.session_booking_therapy_background_option_yes)
                ),
                Pair(
                    first = OPTION_NO,
                    second = requireContext().getString(R.string.session_booking_therapy_background_option_no)
                )
            ),
            onSelectionChanged = { selectedValues ->
                groupThoughts.visibility = if (OPTION_YES in selectedValues) View.VISIBLE else View.GONE
            }
        )
    }

    // ================== LIFE CYCLE OVERRIDE FUNCTIONS ==================

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_session_booking_therapy_background, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }
    
    // ================== FUNCTION TO SET/PREPARE UI ELEMENTS ==================

    private fun setupUI() {
        optionsRecyclerView.adapter = choicesAdapter
        optionsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Sets the starting visibility from the adapter's current selection, so the group agrees
        // with it before any change is reported.
        groupThoughts.visibility = if (OPTION_YES in choicesAdapter.getSelectedChoiceValues())
            View.VISIBLE
        else
            View.GONE

        continueButton.setOnClickListener {
            // With nothing selected, or an empty first value, selectedOption is null and counts as
            // no answer.
            val selectedOption = choicesAdapter.getSelectedChoiceValues().firstOrNull()?.takeIf {
                it.isNotEmpty()
            }

            // Three states: "yes" gives true, "no" gives false, and no answer leaves null.
            val bookedBefore = selectedOption?.contains(OPTION_YES)

            // Text is read only for a yes answer, so text typed before switching to no is dropped;
            // choosing no sends (false, null).
            val thoughts = if (bookedBefore == true) {
                thoughtsTextInputEditText.text.toString()
            } else {
                null
            }

            viewModel.saveTherapyBackground(bookedBefore, thoughts)
        }
    }
    
    // ================== COMPANION OBJECT ==================

    companion object {
        private const val OPTION_YES = "yes"
        private const val OPTION_NO = "no"
    }
}
