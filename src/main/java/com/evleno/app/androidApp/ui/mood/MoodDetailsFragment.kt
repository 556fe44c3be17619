/*
 * Shows the details step of the mood entry flow: a text field, a title built from the chosen mood,
 * and a wrapping list of items picked earlier. Typed text goes to the activity-scoped view model
 * and toggles the host activity's continue and skip buttons. States sent back by the view model
 * refresh the title, the list and, when the field is empty, the text. Views must be bound and set
 * up before the watcher and observer are attached, since both use them.
 */
package com.evleno.app.androidApp.ui.mood

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.MoodSelectedItemsAdapter
import com.evleno.app.shared.viewModel.MoodEntryFlowStep
import com.evleno.app.shared.viewModel.MoodEntryFlowViewModel
import com.evleno.app.shared.viewModel.data.Mood

class MoodDetailsFragment : Fragment(R.layout.fragment_mood_details) {

    /**
     * Scoped to the activity, so this step reads and writes the same flow state as the other steps
     * hosted there.
     */
    private val viewModel: MoodEntryFlowViewModel by activityViewModels()

    /**
     * Set in onViewCreated for each new view, so valid only from then on.
     */
    private lateinit var titleTv: AppCompatTextView
    private lateinit var detailsEt: AppCompatEditText

    private lateinit var selectedItemsRecyclerView: RecyclerView
    /**
     * Lazy on the fragment, so one adapter instance is reused and reattached by setUpUI for each
     * new view.
     */
    private val selectedItemsAdapter: MoodSelectedItemsAdapter by lazy { MoodSelectedItemsAdapter() }

    companion object {
        fun getInstance(): MoodDetailsFragment = MoodDetailsFragment()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        titleTv = view.findViewById(R.id.tv_title)
        detailsEt = view.findViewById(R.id.et_details)
        selectedItemsRecyclerView = view.findViewById(R.id.rv_selected_items)

        // Must run after the views are found, since it configures the recycler view; it also
        // starts with continue hidden and skip shown.
        setUpUI()

        detailsEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Exactly one of the two buttons is visible: non-blank text shows continue, while
                // text such as "  " shows skip.
                val isContinueButtonVisible = !s.toString().isBlank()
                (activity as? MoodFlowActivity)?.handleButtonsVisibility(isContinueButtonVisible, !isContinueButtonVisible)

                val detailsText = detailsEt.text.toString()
                // Blank text is forwarded as empty, so clearing the field clears the details.
                viewModel.onDetailsWritten(detailsText.ifBlank { "" })
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }
        })

        // Every state other than the details step is ignored, so those states leave these views
        // untouched.
        viewModel.addStateObserver { state ->
            if (state !is MoodEntryFlowStep.DetailsStep) return@addStateObserver

            titleTv.text = getTitleText(state.selectedMood)
            // Only prefill the details when the user hasn't typed anything yet, and only with
            // text: writing "" would fire the watcher, post "" and bring this state back.
            if (detailsEt.text.toString().isBlank() && state.detailsText.isNotBlank()) {
                detailsEt.setText(state.detailsText)
            }

            // Built from both the chosen and the custom emotion and area values of the state, then
            // handed to the adapter with the current mood.
            val selectedItems =
                getSelectedItemsText(
                    state.selectedEmotions,
                    state.customEmotion,
                    state.selectedAreas,
                    state.customAreaValue,
                    context,
                )

            selectedItemsAdapter.setItems(selectedItems, state.mood)
        }
    }

    private fun setUpUI() {
        (activity as? MoodFlowActivity)?.handleButtonsVisibility(
            isContinueButtonVisible = false,
            isSkipButtonVisible = true,
        )

        // Rows wrap and center their items, so the selected items flow like tags over as many
        // lines as needed.
        val flexLayout = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
        }

        selectedItemsRecyclerView.apply {
            layoutManager = flexLayout
            adapter = selectedItemsAdapter
        }
    }

    /**
     * A mood with no entry in MoodStore.MOOD_RESOURCES gets an empty label, so the title still
     * formats without it.
     */
    private fun getTitleText(selectedMood: Mood): String {
        val textId = MoodStore.MOOD_RESOURCES.find { selectedMood == it.mood }?.let {
            getString(it.textId)
        } ?: ""
        return getString(R.string.mood_details_title, textId)
    }
}
