/*
 * Shows the summary step of a mood-entry flow: the date and time, the chosen mood, up to three
 * emotion tags, up to three area-of-life tags and an editable details text. All data comes from
 * the activity-scoped MoodEntryFlowViewModel. Its loading LiveData switches between a spinner and
 * the edit button. Its state observer fills every section, but only when the current step is
 * SummaryStep. Edits to the details go back through onDetailsEditClicked and onDetailsUpdated.
 * Views are looked up lazily through requireView, so they can only be used while the view exists.
 */
package com.evleno.app.androidApp.ui.mood

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.Platform
import com.evleno.app.shared.viewModel.MoodEntryFlowStep
import com.evleno.app.shared.viewModel.MoodEntryFlowViewModel
import com.evleno.app.shared.viewModel.data.AreaOfLife
import com.evleno.app.shared.viewModel.data.Emotion
import com.evleno.app.shared.viewModel.data.Mood
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MoodSummaryFragment : Fragment(R.layout.fragment_mood_summary) {
    /**
     * Starts as a no-op so that onDestroyView can call it even if no observer was added.
     * onViewCreated replaces it with the remover returned by addStateObserver.
     */
    private var removeStateObserver: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so it stops with the view. When loading ends, the save
        // button stays hidden and the edit button returns, putting the details back in their
        // resting state.
        viewModel.loading.ld().observe(viewLifecycleOwner) {
            when (it) {
                true -> {
                    visible(loadingSpinner)
                    gone(saveBtn)
                    gone(detailsEditBtn)
                }
                false -> {
                    gone(loadingSpinner)
                    gone(saveBtn)
                    visible(detailsEditBtn)
                }
            }
        }

        removeStateObserver = viewModel.addStateObserver {
            // The view model is shared by every step of the flow, so states for other steps reach
            // this observer and are ignored here.
            if (it !is MoodEntryFlowStep.SummaryStep) {
                return@addStateObserver
            }

            // The context is null once the fragment is detached; in that case the update is
            // skipped rather than touching resources.
            val ctx = context ?: return@addStateObserver
            setUpDateAndTime(it.moodEntry.createdOn)
            setUpMoodSection(it.mood)
            setUpEmotionsSection(it.moodEntry.emotions, it.moodEntry.customEmotion, ctx, it.mood)
            setUpAreasOfLifeSection(it.moodEntry.areas, it.moodEntry.customArea, ctx, it.mood)
            setUpDetailsSection(it.moodEntry.details, it.mood)
        }
    }

    override fun onDestroyView() {
        // The view model outlives this view, so its observer goes with the view.
        removeStateObserver()
        super.onDestroyView()
    }

    /**
     * Scoped to the activity, so this fragment sees the same instance as the other steps of the
     * flow.
     */
    private val viewModel: MoodEntryFlowViewModel by activityViewModels()

    companion object {
        // Takes no arguments; everything shown comes from the shared view model.
        fun getInstance() = MoodSummaryFragment()
    }

    /**
     * Lazy lookups go through requireView, which throws IllegalStateException if used before
     * onViewCreated or after the view is gone.
     */
    private val dateAndTimeLayout: ConstraintLayout by lazy {
        requireView().findViewById(R.id.layout_date_time)
    }

    private val dateTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_date)
    }

    private val timeTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_time)
    }

    private val moodImageView: AppCompatImageView by lazy {
        requireView().findViewById(R.id.iv_selected_mood)
    }

    private val moodTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_selected_mood)
    }

    private val emotionsSectionLayout: ConstraintLayout by lazy {
        requireView().findViewById(R.id.layout_emotions)
    }
    private val emotionsTitleTv: AppCompatTextView by lazy {
        // Both tag sections use the same child ids. Scoping each lookup to its own section
        // container picks the right instance.
        emotionsSectionLayout.findViewById(R.id.tv_feeling_title)
    }
    private val emotionTagOne: MoodTagView by lazy {
        emotionsSectionLayout.findViewById(R.id.tag_one)
    }
    private val emotionTagTwo: MoodTagView by lazy {
        emotionsSectionLayout.findViewById(R.id.tag_two)
    }
    private val emotionTagThree: MoodTagView by lazy {
        emotionsSectionLayout.findViewById(R.id.tag_three)
    }

    private val areasSectionLayout: ConstraintLayout by lazy {
        requireView().findViewById(R.id.layout_areas)
    }
    private val areasTitleTv: AppCompatTextView by lazy {
        areasSectionLayout.findViewById(R.id.tv_feeling_title)
    }
    private val areaTagOne: MoodTagView by lazy {
        areasSectionLayout.findViewById(R.id.tag_one)
    }
    private val areaTagTwo: MoodTagView by lazy {
        areasSectionLayout.findViewById(R.id.tag_two)
    }
    private val areaTagThree: MoodTagView by lazy {
        areasSectionLayout.findViewById(R.id.tag_three)
    }

    private val detailsTitleTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_details_title)
    }

    private val detailsEditBtn: AppCompatImageButton by lazy {
        requireView().findViewById(R.id.btn_edit)
    }

    private val detailsEditText: AppCompatEditText by lazy {
        requireView().findViewById(R.id.et_details)
    }

    private val saveBtn: MaterialButton by lazy {
        requireView().findViewById(R.id.btn_details_save)
    }

    private val loadingSpinner: CircularProgressIndicator by lazy {
        requireView().findViewById(R.id.progress_bar_loading)
    }

    /**
     * A blank createdOn hides the whole date row. If fromISOString returns null, the row stays
     * visible but the texts are left unchanged.
     */
    private fun setUpDateAndTime(createdOn: String) {
        if (createdOn.isBlank()) {
            gone(dateAndTimeLayout)
            return
        }

        visible(dateAndTimeLayout)
        val dateFormat = SimpleDateFormat(
            getString(R.string.mood_summary_date_format),
            Locale.getDefault()
        )
        val timeFormat = SimpleDateFormat(
            getString(R.string.session_home_upcoming_session_time_format),
            Locale.getDefault()
        )
        Platform().fromISOString(createdOn)?.let {
            // The parsed value is turned into a Long and used as epoch milliseconds. Both fields
            // format that same instant with the date and time patterns and the default locale.
            dateTextView.text = dateFormat.format(Date(it.toLong()))
            timeTextView.text = timeFormat.format(Date(it.toLong()))
        }
    }

    private fun setUpMoodSection(mood: Mood) {
        // Takes the first resource whose mood matches. If none matches, the icon and text keep
        // whatever they showed before.
        MoodStore.MOOD_RESOURCES.find { it.mood == mood }?.let { moodResource ->
            moodImageView.setImageResource(moodResource.iconId)
            moodTextView.text = getString(
                R.string.mood_today_feeling_selected,
                getString(moodResource.textId)
            )
        }
    }

    private fun setUpEmotionsSection(
        emotions: List<Emotion>,
        customEmotion: String,
        context: Context,
        mood: Mood
    ) {

        // The section is hidden only when there are no emotions and the custom emotion is also
        // blank.
        if (emotions.isEmpty() && customEmotion.isBlank()) {
            gone(emotionsSectionLayout)
            return
        }

        visible(emotionsSectionLayout)
        // tagType
        val tagType = MoodTagView.MoodTagType.NOT_SELECTABLE_WITH_BACKGROUND
        // title
        emotionsTitleTv.setText(R.string.mood_summary_feeling_title)

        // tags
        val feelingTags = getEmotionTexts(emotions, context) + customEmotion
        // The custom emotion comes last. Blank entries are dropped before indexing, so a blank
        // custom text takes no slot. Only three tags exist, so anything past index 2 is not shown.
        // For example, four emotions plus "tired" show the first three emotions and leave out
        // "tired".
        feelingTags.filter { it.isNotBlank() }.forEachIndexed { index, s ->
            when (index) {
                0 -> emotionTagOne.setStyle(tagType, mood, s)
                1 -> emotionTagTwo.setStyle(tagType, mood, s)
                2 -> emotionTagThree.setStyle(tagType, mood, s)
            }
        }

    }

    private fun setUpAreasOfLifeSection(
        areas: List<AreaOfLife>,
        customArea: String,
        context: Context,
        mood: Mood
    ) {

        if (areas.isEmpty() && customArea.isBlank()) {
            gone(areasSectionLayout)
            return
        }

        visible(areasSectionLayout)
        // tagType
        val tagType = MoodTagView.MoodTagType.NOT_SELECTABLE_WITH_BACKGROUND
        // title
        areasTitleTv.setText(R.string.mood_summary_reason_title)

        // tags
        val areaTags = getAreasOfLifeTexts(areas, context) + customArea
        // Same rule as the emotions: the custom area comes last, blank entries are dropped before
        // indexing, and only indices 0 to 2 get a tag.
        areaTags.filter { it.isNotBlank() }.forEachIndexed { index, s ->
            when (index) {
                0 -> areaTagOne.setStyle(tagType, mood, s)
                1 -> areaTagTwo.setStyle(tagType, mood, s)
                2 -> areaTagThree.setStyle(tagType, mood, s)
            }
        }

    }

    private fun setUpDetailsSection(detailsText: String, mood: Mood) {
        detailsTitleTextView.setText(R.string.mood_summary_thoughts_title)

        // Drops any focus left from an earlier edit before the text is replaced from the new
        // state.
        detailsEditText.clearFocus()
        detailsEditText.setText(detailsText)
        MoodStore.MOOD_RESOURCES.find { it.mood == mood }?.let { moodResource ->
            detailsEditText.setBackgroundResource(moodResource.defaultBackgroundId)
        }

        // Both focus states show the save button and hide the edit button.
        detailsEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                visible(saveBtn)
                gone(detailsEditBtn)
            } else {
                visible(saveBtn)
                gone(detailsEditBtn)
            }
        }

        // Shows the save button right away, then tells the view model that editing has started.
        detailsEditBtn.setOnClickListener {
            visible(saveBtn)
            gone(detailsEditBtn)
            viewModel.onDetailsEditClicked()
        }

        // Order matters here. clearFocus fires the focus listener, which shows save and hides
        // edit. The two lines after it run later, so they win and leave only the edit button
        // visible.
        saveBtn.setOnClickListener {
            detailsEditText.clearFocus()
            gone(saveBtn)
            visible(detailsEditBtn)
            (activity as MoodFlowActivity).hideKeyboard(detailsEditText.rootView.windowToken)
            // Sends the current field text. If the view model then sets loading, the loading
            // observer swaps the edit button for the spinner.
            viewModel.onDetailsUpdated(detailsEditText.text.toString())
        }
    }

}
