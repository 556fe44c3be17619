/*
 * Shows one step of a mood entry flow, either emotions or areas of life, as a wrapping grid of
 * choices, and passes taps to the view model shared with the activity. onViewCreated sets up the
 * list first and then registers a state observer. Each step it receives updates the mood color,
 * and emotion or area steps push their choices and selections into the adapter and set the
 * activity's buttons. A dialog edits the custom entry and sends the saved text back to the view
 * model. onDestroyView must remove the observer that onViewCreated registered.
 */
package com.evleno.app.androidApp.ui.mood

import android.os.Bundle
import android.view.View
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.MoodEmotionsAndAreasAdapter
import com.evleno.app.shared.viewModel.MoodEntryFlowStep
import com.evleno.app.shared.viewModel.MoodEntryFlowViewModel
import com.evleno.app.shared.viewModel.data.AreaOfLife
import com.evleno.app.shared.viewModel.data.Emotion
import com.evleno.app.shared.viewModel.data.Mood

class MoodEmotionsAndAreasFragment: Fragment(R.layout.fragment_mood_emotions) {
    /**
     * Defaults to true when the arguments or the key are missing, so a fragment built without
     * getInstance shows emotions.
     */
    private val isEmotion get() = arguments?.getBoolean(KEY_IS_EMOTION, true) ?: true
    private val viewModel: MoodEntryFlowViewModel by activityViewModels()
    /**
     * These views are looked up in the current view on each access, and requireView() throws if
     * they are read before onViewCreated.
     */
    private val titleTv get() = requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    private val textTv get() = requireView().findViewById<AppCompatTextView>(R.id.tv_text)
    private val itemsRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_items)
    /**
     * Built on first access in setUpUI and kept afterwards, so isEmotion is read only once and the
     * kind of choices this adapter holds is fixed.
     */
    private val emotionsAndAreasAdapter by lazy {
        if (isEmotion) getAdapterForEmotions() else getAdapterForAreasOfLife()
    }
    /**
     * Background resource id for the last step's mood; while it is null, the custom dialog keeps
     * its layout's own background.
     */
    private var moodColor: Int? = null
    /**
     * Starts as a no-op so onDestroyView can call it even when no observer was registered.
     */
    private var removeStateObserver: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUI()
        // setUpUI runs first so the adapter is attached before any step is shown.
        removeStateObserver = viewModel.addStateObserver { step ->
            setMoodColor(step.mood)
            if (step is MoodEntryFlowStep.EmotionsStep) {
                showEmotions(step)
            } else if (step is MoodEntryFlowStep.AreasStep) {
                showAreasOfLife(step)
            }
        }
    }

    override fun onDestroyView() {
        // The view model outlives this view, so its observer goes with the view.
        removeStateObserver()
        super.onDestroyView()
    }

    private fun setMoodColor(mood: Mood) {
        // If the mood has no entry in MoodStore, the previous color is left in place rather than
        // cleared.
        val moodModel = MoodStore.MOOD_RESOURCES.find { mood == it.mood }
        if (moodModel != null) {
            moodColor = moodModel.screenBackgroundColorId
        }
    }

    private fun setUpUI() {
        textTv.setText(R.string.mood_three_options_max_text)
        // Rows that wrap and center lay out choices of varying width across as many lines as they
        // need.
        itemsRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
        }
        itemsRecyclerView.adapter = emotionsAndAreasAdapter
    }

    private fun showEmotions(step: MoodEntryFlowStep.EmotionsStep) {
        titleTv.setText(R.string.mood_emotion_title)
        // A blank custom emotion shows the localized "other" label instead. If the fragment is
        // detached, context is null and the label becomes the empty string below.
        val customEmotion = step.customEmotion.ifBlank { context?.getString(R.string.mood_emotion_feeling_other) }
        // Passes keys rather than enums: all choices, the selected ones, the custom label, and the
        // custom key so the adapter can tell the custom item apart.
        emotionsAndAreasAdapter.updateChoices(
            step.mood,
            step.emotions.map { it.key },
            step.selectedEmotion.map { it.key },
            customEmotion ?: "",
            Emotion.CUSTOM.key
        )
        updateMainButton(step.selectedEmotion)
    }

    private fun showAreasOfLife(step: MoodEntryFlowStep.AreasStep) {
        titleTv.setText(R.string.mood_area_title)
        val customArea = step.customArea.ifBlank { context?.getString(R.string.mood_area_other) }
        emotionsAndAreasAdapter.updateChoices(
            step.mood,
            step.areas.map { it.key },
            step.selectedAreas.map { it.key },
            customArea ?: "",
            AreaOfLife.CUSTOM.key
        )
        updateMainButton(step.selectedAreas)
    }

    /**
     * Pairs each emotion key with its localized text. These texts are read once, when the lazy
     * adapter is created.
     */
    private fun getAdapterForEmotions(): MoodEmotionsAndAreasAdapter {
        val choices = EmotionStore.EMOTION_TEXTS
            .map { it.emotion.key to (context?.getString(it.textResource) ?: "")}
            .toMutableList()
        val customItem = context?.getString(R.string.mood_emotion_feeling_other) ?: ""
        return MoodEmotionsAndAreasAdapter(
            choices = choices,
            itemClicked = { selectedItem ->
                viewModel.onEmotionSelected(Emotion.valueOfOrDefault(selectedItem))
            },
            customItemClicked = { customMood, isSelected ->
                if (isSelected) {
                    viewModel.onCustomEmotionDeselected()
                } else {
                    showCustomMoodDialog(customMood, true)
                    if (customMood.isEmpty()) viewModel.onCustomEmotionClicked()
                }
            },
            customItem,
        )
    }

    private fun getAdapterForAreasOfLife(): MoodEmotionsAndAreasAdapter {
        // Mirrors the emotion adapter, but uses areas of life and their view model calls.
        val choices = AreasOfLifeStore.AREA_TEXTS
            .map { it.areaOfLife.key to (context?.getString(it.textResource) ?: "")}
            .toMutableList()
        val customItem = context?.getString(R.string.mood_area_other) ?: ""
        return MoodEmotionsAndAreasAdapter(
            choices = choices,
            itemClicked = { selectedItem ->
                viewModel.onAreaSelected(AreaOfLife.valueOfOrDefault(selectedItem))
            },
            customItemClicked = { customArea, isSelected ->
                if (isSelected) {
                    viewModel.onCustomAreaDeselected()
                } else {
                    showCustomMoodDialog(customArea, false)
                    if (customArea.isEmpty()) viewModel.onCustomAreaClicked()
                }
            },
            customItem,
        )
    }

    /**
     * Generic so it accepts either selection list. With one or more selections the buttons show;
     * with none, isEmptyStep is true. If the host is not a MoodFlowActivity, nothing happens.
     */
    private fun <T>updateMainButton(selectedEmotionValues: List<T>) {
        (activity as? MoodFlowActivity)?.handleButtonsVisibility(
            isVisible = selectedEmotionValues.isNotEmpty(),
            isEmptyStep = selectedEmotionValues.isEmpty()
        )
    }

    /**
     * Builds a new dialog on each call. The isEmotion parameter shadows the property and picks
     * which view model call Save makes.
     */
    private fun showCustomMoodDialog(text: String, isEmotion: Boolean) {
        val alertDialog = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_custom_mood, null)
        alertDialog.setView(dialogView)
        val dialog = alertDialog.create()

        val editTextCustomMood = dialogView.findViewById<TextInputEditText>(R.id.et_location_name)
        val cancelButton = dialogView.findViewById<Button>(R.id.btn_cancel)
        val saveButton = dialogView.findViewById<Button>(R.id.btn_save)
        val containerView = dialogView.findViewById<ConstraintLayout>(R.id.layout_dialog)

        moodColor?.let { containerView.setBackgroundResource(it) }

        editTextCustomMood.setText(text)
        // Blank text, for example "  ", leaves Save disabled. The watcher below rechecks this
        // after every edit.
        saveButton.isEnabled = editTextCustomMood.text.toString().isNotBlank()

        saveButton.setOnClickListener {
            // The text goes to the view model untrimmed; only fully blank text is blocked, through
            // the enabled state.
            val customText = editTextCustomMood.text.toString()
            if (isEmotion) {
                viewModel.onCustomEmotionSelected(customText)
            } else {
                viewModel.onCustomAreaSelected(customText)
            }
            // The list is not updated here; any change reaches it through the state observer.
            dialog.dismiss()
        }

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface.
        editTextCustomMood.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                saveButton.isEnabled = editTextCustomMood.text.toString().isNotBlank()
            }
        })

        dialog.show()
    }

    companion object {
        private const val KEY_IS_EMOTION = "isEmotion"

        /**
         * Puts isEmotion in the arguments, which the lazy adapter reads and which a fragment the
         * system recreates keeps.
         */
        fun getInstance(isEmotion: Boolean): MoodEmotionsAndAreasFragment {
            val fragment = MoodEmotionsAndAreasFragment()
            fragment.arguments = bundleOf(KEY_IS_EMOTION to isEmotion)
            return fragment
        }
    }

}
