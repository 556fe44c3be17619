/*
 * A fragment for one step of a mood-entry flow that shows a wrapping set of choice chips, either
 * emotions or areas of life depending on a boolean argument. It shares the activity's
 * MoodEntryFlowViewModel with the other steps. Each emission of selectedMood rebuilds the adapter,
 * then pushes the current choices and selections into it. Chip clicks and the custom-value dialog
 * report back to the view model, so the screen is redrawn from its state and not changed in place.
 * The showLoading flow separately locks the buttons and shows the spinner.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodEmotionsAndAreasAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MoodEmotionsAndAreasFragment : Fragment(R.layout.fragment_mood_emotions) {

    /**
     * Scoped to the activity so every step of the flow sees the same entry. The factory lookup
     * casts the host, so this fragment only works inside MoodFlowActivity; any other host throws
     * ClassCastException.
     */
    internal val viewModel: MoodEntryFlowViewModel by activityViewModels {
        (activity as MoodFlowActivity).moodEntryFlowViewModelFactory
    }

    /**
     * Each view is looked up in the current view on each access, so it must not be read before
     * onViewCreated.
     */
    private val titleTv get() = requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    private val textTv get() = requireView().findViewById<AppCompatTextView>(R.id.tv_text)
    private val itemsRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_items)
    internal val continueButton get() = requireView().findViewById<MaterialButton>(R.id.button_continue)
    internal val skipButton get() = requireView().findViewById<MaterialButton>(R.id.button_skip)
    internal val loadingSpinner get() = requireView().findViewById<CircularProgressIndicator>(R.id.progress_bar_loading)

    /**
     * Assigned in setUpUI only; showEmotions and showAreasOfLife read it, so calling them before
     * setUpUI throws UninitializedPropertyAccessException.
     */
    private lateinit var emotionsAndAreasAdapter: MoodEmotionsAndAreasAdapter

    companion object {
        private const val KEY_IS_EMOTION = "isEmotion"

        /**
         * The flag goes into the arguments bundle rather than a constructor parameter, so a
         * recreated fragment still knows which list to show.
         */
        fun getInstance(isEmotion: Boolean): MoodEmotionsAndAreasFragment {
            return MoodEmotionsAndAreasFragment().apply {
                arguments = bundleOf(KEY_IS_EMOTION to isEmotion)
            }
        }
    }

    /**
     * Read from the arguments, which a fragment the framework recreates on its own keeps.
     */
    internal val isEmotion get() = arguments?.getBoolean(KEY_IS_EMOTION, true) ?: true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Held until the first selectedMood emission has filled the list, so the transition never
        // animates an empty screen.
        postponeEnterTransition()

        lifecycleScope.launch {
            // Tied to the view lifecycle, so collection stops when the view is destroyed and
            // restarts with a new view. collectLatest cancels the handling of an older entry if a
            // newer one arrives first.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.selectedMood.collectLatest { moodEntry ->
                    setUpUI(isEmotion, moodEntry.mood)
                    // Runs after setUpUI because both branches fill the adapter that setUpUI has
                    // just created.
                    if (isEmotion) {
                        showEmotions(moodEntry)
                    } else {
                        showAreasOfLife(moodEntry)
                    }
                    // Posting defers the start until after the pending layout pass, so the new
                    // chips are measured before the transition begins.
                    view.post {
                        startPostponedEnterTransition()
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Only collected while resumed; while the fragment is paused, the buttons and spinner
            // keep the last state they were given.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showLoading.collectLatest { isLoading ->
                    continueButton.isEnabled = !isLoading
                    skipButton.isEnabled = !isLoading
                    if (isLoading) {
                        loadingSpinner.visibility = View.VISIBLE
                    } else {
                        loadingSpinner.visibility = View.GONE
                    }
                }
            }
        }

        // Skip and continue both just advance; the selection is already in the view model from the
        // chip callbacks. updateMainButton decides which of the two is visible.
        skipButton.setOnClickListener {
            viewModel.moveNext()
        }


        continueButton.setOnClickListener {
            viewModel.moveNext()
        }

    }

    /**
     * Creates a fresh layout manager and adapter on every emission, so the adapter keeps no state
     * between entries. A flexbox row with wrapping and centering lets chips of different widths
     * flow onto several centered lines.
     */
    internal fun setUpUI(isEmotion: Boolean, mood: Mood) {
        textTv.text = Platform().getString(SharedRes.strings.mood_three_options_max_text)

        val layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
        }
        itemsRecyclerView.layoutManager = layoutManager

        emotionsAndAreasAdapter = if (isEmotion) getAdapterForEmotions() else getAdapterForAreasOfLife()
        itemsRecyclerView.adapter = emotionsAndAreasAdapter
    }

    internal fun showEmotions(moodEntry: MoodEntry) {
        titleTv.text = Platform().getString(SharedRes.strings.mood_emotion_title)

        // A blank custom value falls back to the translated CUSTOM label, so both "" and "  " show
        // the default chip text.
        val customEmotionName =
            moodEntry.customEmotion.ifBlank { Emotion.CUSTOM.translation() }

        // Only the emotions for the current mood are offered, and these replace the full list the
        // adapter was built with. Items are matched to selections by key.
        val choices = Emotion.getAllFor(moodEntry.mood).map { it.key to it.translation() }
        val selectedChoices = moodEntry.emotions.map { it.key }

        emotionsAndAreasAdapter.updateChoices(
            mood = moodEntry.mood,
            newItems = choices,
            newSelectedItems = selectedChoices,
            customItem = Emotion.CUSTOM.key to customEmotionName
        )

        // Exactly one of the two buttons ends up visible. For example, an empty emotions list
        // shows skip, and one selected emotion shows continue.
        updateMainButton(moodEntry.emotions)

    }

    internal fun showAreasOfLife(moodEntry: MoodEntry) {
        titleTv.text = Platform().getString(SharedRes.strings.mood_area_title)

        val customAreaOfLife =
            moodEntry.customArea.ifBlank { AreaOfLife.CUSTOM.translation() }
        // Unlike emotions, areas of life are not filtered by mood; the full list is always shown.
        val choices = AreaOfLife.all.map { it.key to it.translation() }
        val selectedChoices = moodEntry.areas.map { it.key }

        emotionsAndAreasAdapter.updateChoices(
            mood = moodEntry.mood,
            newItems = choices,
            newSelectedItems = selectedChoices,
            customItem = AreaOfLife.CUSTOM.key to customAreaOfLife
        )

        updateMainButton(moodEntry.areas)
    }

    private fun getAdapterForEmotions(): MoodEmotionsAndAreasAdapter {
        // Holds every emotion, but it is only the adapter's starting list; showEmotions replaces
        // it with the mood-specific choices.
        val choices = Emotion.values().map { it.key to it.translation() }.toMutableList()

        return MoodEmotionsAndAreasAdapter(
            items = choices,
            onDefaultItemClicked = { emotion ->
                viewModel.onEmotionSelected(Emotion.valueOfOrDefault(emotion))
            },
            onCustomItemClicked = { customText, displayMode ->
                if (displayMode) {
                    // A click on the custom chip while it shows a value clears that value.
                    viewModel.onCustomEmotionDeselected()
                } else {
                    // Otherwise the dialog opens prefilled with the current text. When there is no
                    // custom text yet, the view model is also told the chip was clicked, and the
                    // dialog stays open either way.
                    showCustomMoodDialog(customText, true)
                    if (customText.isEmpty()) {
                        viewModel.onCustomEmotionClicked()
                    }
                }
            },
            defaultCustomText = Emotion.CUSTOM.translation()
        )
    }

    private fun getAdapterForAreasOfLife(): MoodEmotionsAndAreasAdapter {
        val choices = AreaOfLife.values().map { it.key to it.translation() }.toMutableList()

        return MoodEmotionsAndAreasAdapter(
            items = choices,
            onDefaultItemClicked = { area ->
                viewModel.onAreaSelected(AreaOfLife.valueOfOrDefault(area))
            },
            onCustomItemClicked = { customText, displayMode ->
                if (displayMode) {
                    viewModel.onCustomAreaDeselected()
                } else {
                    showCustomMoodDialog(customText, false)
                    if (customText.isEmpty()) {
                        viewModel.onCustomAreaClicked()
                    }
                }
            },
            defaultCustomText = Platform().getString(SharedRes.strings.mood_area_other)
        )
    }

    /**
     * Generic because emotions and areas are different types; only whether the list is empty
     * matters.
     */
    private fun <T> updateMainButton(selectedEmotionValues: List<T>) {
        continueButton.visibility =
            if (selectedEmotionValues.isNotEmpty()) View.VISIBLE else View.GONE
        skipButton.visibility =
            if (selectedEmotionValues.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The parameter shadows the isEmotion property and picks which view model setter the save
     * button calls.
     */
    private fun showCustomMoodDialog(currentCustomValue: String, isEmotion: Boolean) {
        val builder = AlertDialog.Builder(requireContext())
        // Inflated with no parent; the dialog supplies the container through setView.
        val dialogView = layoutInflater.inflate(R.layout.dialog_custom_mood, null)
        builder.setView(dialogView)
        val dialog = builder.create()

        val locationNameEt = dialogView.findViewById<TextInputEditText>(R.id.et_location_name)
        val cancelBtn = dialogView.findViewById<Button>(R.id.btn_cancel)
        val saveBtn = dialogView.findViewById<Button>(R.id.btn_save)

        locationNameEt.setText(currentCustomValue)

        // Set once for the prefilled text, so opening with a blank value starts with save
        // disabled.
        saveBtn.isEnabled = locationNameEt.text.toString().isNotBlank()

        saveBtn.setOnClickListener {
            // Saved exactly as typed, without trimming, so "  calm " keeps its spaces. The save
            // button is enabled only when the text is not blank.
            val customValue = locationNameEt.text.toString()

            if (isEmotion) {
                viewModel.onCustomEmotionSelected(customValue)
            } else {
                viewModel.onCustomAreaSelected(customValue)
            }

            dialog.dismiss()
        }

        // Cancel dismisses without telling the view model, so any earlier onCustomEmotionClicked
        // or onCustomAreaClicked call is left as it was.
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        locationNameEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Re-checked after every edit, so clearing the field or leaving only spaces
                // disables save again.
                saveBtn.isEnabled = locationNameEt.text.toString().isNotBlank()
            }
        })

        dialog.show()
    }
}
