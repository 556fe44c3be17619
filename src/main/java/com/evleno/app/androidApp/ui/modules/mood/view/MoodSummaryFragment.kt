/*
 * Shows a read-only summary of one mood journal entry, lets the user edit its free-text details,
 * and offers a shortcut to the mood journal reminder settings. The entry comes from a view model
 * shared with the hosting activity. Once the view exists, onViewCreated starts observeData, which
 * collects several flows while the fragment is resumed. Each selectedMood emission runs the setUp*
 * methods, which fill the date, mood, emotions, areas and details sections. Separate collectors
 * switch the loading spinner and the reminder/done buttons. Every view field is a lazy lookup
 * through requireView, so it must first be read after the view has been created.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.mood.getAreasOfLifeTexts
import com.evleno.app.androidApp.ui.modules.mood.getEmotionTexts
import com.evleno.app.androidApp.ui.modules.mood.model.MoodStore
import com.evleno.app.androidApp.ui.modules.settings.ReminderActivity
import com.evleno.app.androidApp.ui.shared.customview.MoodTagView
import com.evleno.app.androidApp.ui.shared.customview.MoodTagView.MoodTagType
import com.evleno.app.androidApp.utils.notifications.ReminderButtonViewModelFactory
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ReminderButtonViewModel
import com.evleno.app.shared.viewModel.ReminderButtonViewModel.OpenedFrom
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MoodSummaryFragment : Fragment(R.layout.fragment_mood_summary) {

    /**
     * Scoped to the hosting activity, so this fragment reads the same instance, and the same
     * selections, as the other screens of the entry flow.
     */
    private val viewModel: MoodEntryFlowViewModel by activityViewModels()

    /**
     * Scoped to this fragment; the factory tags the reminder view model as opened from the mood
     * journal entry.
     */
    private val reminderButtonViewModel: ReminderButtonViewModel by viewModels {
        ReminderButtonViewModelFactory(OpenedFrom.MoodJournalEntry)
    }

    private val dateAndTimeLayout: LinearLayoutCompat
            by lazy { requireView().findViewById(R.id.layout_date_time) }
    private val dateTextView: AppCompatTextView
            by lazy { requireView().findViewById(R.id.tv_date) }
    private val timeTextView: AppCompatTextView
            by lazy { requireView().findViewById(R.id.tv_time) }

    private val moodImageView: AppCompatImageView
            by lazy { requireView().findViewById(R.id.iv_selected_mood) }
    private val moodTextView: AppCompatTextView
            by lazy { requireView().findViewById(R.id.tv_selected_mood) }

    private val emotionsSectionLayout: ConstraintLayout
            by lazy { requireView().findViewById(R.id.layout_emotions) }
    /**
     * Both sections contain views with the same ids, so these lookups search within their own
     * section layout and never find the other section's copy.
     */
    private val emotionsTitleTv: AppCompatTextView
            by lazy { emotionsSectionLayout.findViewById(R.id.tv_feeling_title) }
    private val emotionTagOne: MoodTagView
            by lazy { emotionsSectionLayout.findViewById(R.id.tag_one) }
    private val emotionTagTwo: MoodTagView
            by lazy { emotionsSectionLayout.findViewById(R.id.tag_two) }
    private val emotionTagThree: MoodTagView
            by lazy { emotionsSectionLayout.findViewById(R.id.tag_three) }

    private val areasSectionLayout: ConstraintLayout
            by lazy { requireView().findViewById(R.id.layout_areas) }
    private val areasTitleTv: AppCompatTextView
            by lazy { areasSectionLayout.findViewById(R.id.tv_feeling_title) }
    private val areaTagOne: MoodTagView
            by lazy { areasSectionLayout.findViewById(R.id.tag_one) }
    private val areaTagTwo: MoodTagView
            by lazy { areasSectionLayout.findViewById(R.id.tag_two) }
    private val areaTagThree: MoodTagView
            by lazy { areasSectionLayout.findViewById(R.id.tag_three) }

    private val detailsTitleTextView: AppCompatTextView
            by lazy { requireView().findViewById(R.id.tv_details_title) }
    private val detailsEditBtn: AppCompatImageButton
            by lazy { requireView().findViewById(R.id.btn_edit) }
    private val detailsEditText: AppCompatEditText
            by lazy { requireView().findViewById(R.id.et_details) }
    private val saveBtn: MaterialButton
            by lazy { requireView().findViewById(R.id.btn_details_save) }

    private val loadingSpinner: CircularProgressIndicator
            by lazy { requireView().findViewById(R.id.progress_bar_loading) }

    private val updateMoodJournalReminderBtn: MaterialButton
            by lazy { requireView().findViewById(R.id.btn_update_mood_journal_reminder) }
    private val doneButton: MaterialButton
            by lazy { requireView().findViewById(R.id.button_done) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than earlier because every collector touches lazy views that need
        // requireView to succeed.
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a reminder changed in ReminderActivity shows up in
        // isReminderSet when the user comes back.
        reminderButtonViewModel.refreshReminderTime()
    }

    /**
     * Restyles a button in place; a null text keeps the current label. The text appearance is
     * applied before the background colour, which is resolved through requireContext, so this must
     * run while the fragment is attached.
     */
    private fun MaterialButton.updateButton(
        text: String? = null,
        @StyleRes textAppearance: Int,
        @ColorRes colorRes: Int
    ) {
        text?.let { this.text = it }

        TextViewCompat.setTextAppearance(
            this,
            textAppearance
        )

        setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                colorRes
            )
        )
    }

    @Suppress("LongMethod")
    private fun observeData() {
        lifecycleScope.launch {
            // Collectors start when the fragment reaches RESUMED, are cancelled when it drops
            // below, and are started again on the next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.showLoading.collectLatest {
                        if (it) {
                            loadingSpinner.visible()
                            saveBtn.gone()
                            detailsEditBtn.gone()
                        } else {
                            loadingSpinner.gone()
                            saveBtn.gone()
                            detailsEditBtn.visible()
                        }
                    }
                }

                launch {
                    // Every emission redraws all sections from the full entry, so each setUp
                    // method must set both the visible and the hidden state of its views.
                    viewModel.selectedMood.collectLatest { moodEntry ->
                        setUpDateAndTime(moodEntry.createdOn)

                        setUpMoodSection(moodEntry.mood)

                        setUpEmotionsSection(
                            moodEntry.emotions,
                            moodEntry.customEmotion,
                            moodEntry.mood
                        )

                        setUpAreasOfLifeSection(
                            areas = moodEntry.areas,
                            customArea = moodEntry.customArea
                        )

                        setUpDetailsSection(moodEntry.details, moodEntry.mood)
                    }
                }

                // reminder button
                launch {
                    repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        // Each action opens ReminderActivity for the reminder type carried by that
                        // action.
                        reminderButtonViewModel.actions.collectLatest {
                            startActivity(
                                ReminderActivity.getIntent(
                                    context = requireContext(),
                                    reminderType = it.reminderType.value()
                                )
                            )
                        }
                    }
                }

                launch {
                    // Only one of the two buttons gets the primary green style at a time. When a
                    // reminder is set, the reminder button is hidden and Done becomes primary.
                    // When none is set, the reminder button is shown as primary and Done is
                    // demoted to a transparent secondary button.
                    reminderButtonViewModel.isReminderSet.collect {
                        if (it) {
                            updateMoodJournalReminderBtn.gone()
                            doneButton.updateButton(
                                textAppearance = R.style.PrimaryButton,
                                colorRes = R.color.green700,
                            )
                        } else {
                            updateMoodJournalReminderBtn.updateButton(
                                text = Platform().getString(SharedRes.strings.settings_mood_journal_reminder_cta),
                                textAppearance = R.style.PrimaryButton,
                                colorRes = R.color.green700,
                            )
                            updateMoodJournalReminderBtn.visible()
                            doneButton.updateButton(
                                textAppearance = R.style.SecondaryButton,
                                colorRes = R.color.transparent,
                            )
                        }
                    }
                }
            }
        }
    }

    private fun setUpDateAndTime(createdOn: String) {
        // With a blank timestamp the whole date/time row is hidden, and no parsing is tried.
        if (createdOn.isBlank()) {
            dateAndTimeLayout.gone()
        } else {
            dateAndTimeLayout.visible()

            // Both patterns come from shared string resources and use the device's default locale;
            // the time pattern reuses the session home time format string.
            val dateFormat = SimpleDateFormat(
                Platform().getString(SharedRes.strings.mood_summary_date_format),
                Locale.getDefault()
            )
            val timeFormat = SimpleDateFormat(
                Platform().getString(SharedRes.strings.session_home_upcoming_session_time_format),
                Locale.getDefault()
            )

            // If the ISO string cannot be parsed, the labels are left with whatever text they held
            // before; on success the value is given to Date as epoch milliseconds.
            Platform().fromISOString(createdOn)?.let { date ->
                dateTextView.text = dateFormat.format(Date(date))
                timeTextView.text = timeFormat.format(Date(date))
            }
        }
    }

    private fun setUpMoodSection(mood: Mood) {
        // The first resource entry matching the mood is used; if none matches, the image, label
        // and colour are left as they were.
        MoodStore.MOOD_RESOURCES.find {
            it.mood == mood
        }?.let {
            val platform = Platform()

            moodImageView.setImageResource(it.getImageRes())

            val selectedMood = platform.getString(it.textId)
            // Inserts the localized mood name into the "feeling" sentence template as its single
            // argument.
            moodTextView.text = platform.getString(
                SharedRes.strings.mood_today_feeling_selected,
                listOf(selectedMood)
            )

            // Skipped when the fragment has no context, so no colour lookup can throw here.
            context?.let { ctx -> moodTextView.setTextColor(ContextCompat.getColor(ctx, it.textColorId)) }
        }
    }

    private fun setUpEmotionsSection(
        emotions: List<Emotion>,
        customEmotion: String,
        mood: Mood
    ) {
        // The section is hidden only when there are no predefined emotions and no custom emotion
        // text.
        if (emotions.isEmpty() && customEmotion.isBlank()) {
            emotionsSectionLayout.gone()
        } else {
            emotionsSectionLayout.visible()

            val style = MoodTagType.NOT_SELECTABLE

            emotionsTitleTv.text = Platform().getString(SharedRes.strings.mood_summary_feeling_title)

            // Appends the custom emotion after the predefined texts, then drops blank entries. For
            // example, two emotions with custom text "  " give two items: tags one and two are
            // filled and tag three is hidden.
            val displayEmotions =
                (emotions.getEmotionTexts() + customEmotion).filterNot { it.isBlank() }

            val emotionTextViews = listOf(emotionTagOne, emotionTagTwo, emotionTagThree)
            // Only three tags exist, so items beyond the third are not shown; with three emotions
            // plus custom text, the custom text is dropped.
            emotionTextViews.forEachIndexed { index, textView ->
                if (index < displayEmotions.size) {
                    textView.setStyle(style, displayEmotions[index])
                    textView.isVisible = true
                } else {
                    textView.isVisible = false
                }
            }
        }
    }

    private fun setUpAreasOfLifeSection(
        areas: List<AreaOfLife>,
        customArea: String
    ) {
        // Mirrors the emotions section: the section is hidden only when both the area list and the
        // custom area are empty.
        if (areas.isEmpty() && customArea.isBlank()) {
            areasSectionLayout.gone()
        } else {
            areasSectionLayout.visible()

            val style = MoodTagType.NOT_SELECTABLE

            areasTitleTv.text = Platform().getString(SharedRes.strings.mood_summary_reason_title)

            // Custom area text goes last and blanks are removed; for example, an empty area list
            // with custom text "work" fills only tag one.
            val displayAreas =
                (areas.getAreasOfLifeTexts() + customArea).filterNot { it.isBlank() }

            val areaTextViews = listOf(areaTagOne, areaTagTwo, areaTagThree)
            areaTextViews.forEachIndexed { index, textView ->
                if (index < displayAreas.size) {
                    textView.setStyle(style, displayAreas[index])
                    textView.isVisible = true
                } else {
                    textView.isVisible = false
                }
            }
        }
    }

    @Suppress("LongMethod")
    private fun setUpDetailsSection(
        detailsText: String,
        mood: Mood
    ) {
        detailsTitleTextView.text = Platform().getString(SharedRes.strings.mood_summary_thoughts_title)

        // Drops any focus left from an earlier emission before the field text is replaced.
        detailsEditText.clearFocus()

        detailsEditText.setText(detailsText)

        // Gaining or losing focus both switch to save mode; gaining focus also turns the text
        // black for editing.
        detailsEditText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                saveBtn.visible()
                detailsEditBtn.gone()

                detailsEditText.setTextColor(view.context.getColor(R.color.black))
            } else {
                saveBtn.visible()
                detailsEditBtn.gone()
            }
        }

        // Passes the details to the view model while typing; blank text is passed as empty
        detailsEditText.addTextChangedListener {
            val currentText = detailsEditText.text.toString()
            // Every edit is pushed straight to the shared view model, so it holds the latest text
            // before onDetailsUpdated is called.
            viewModel.onDetailsWritten(currentText.ifBlank { "" })
        }

        // Enters edit mode: the save button replaces the edit button, and the view model is told
        // that editing has started.
        detailsEditBtn.setOnClickListener {
            saveBtn.visible()
            detailsEditBtn.gone()

            viewModel.onDetailsEditClicked()
        }

        // Focus is cleared first because the focus listener makes the save button visible on focus
        // loss; hiding it afterwards leaves the edit button showing. The host must be a
        // MoodFlowActivity, or the cast throws.
        saveBtn.setOnClickListener {
            detailsEditText.clearFocus()
            saveBtn.gone()
            detailsEditBtn.visible()
            (activity as MoodFlowActivity).hideKeyboard(detailsEditText.rootView.windowToken)

            // Committing the details happens in the view model; while it runs, showLoading can
            // show the spinner and hide both buttons.
            viewModel.onDetailsUpdated()
        }

        updateMoodJournalReminderBtn.setOnClickListener {
            reminderButtonViewModel.openReminderPage()
        }

        doneButton.setOnClickListener {
            // Closing is delegated to the shared view model rather than finishing the activity
            // here.
            viewModel.onCloseClicked()
        }
    }

    companion object {
        /**
         * Takes no arguments; all entry data reaches the fragment through the activity-scoped view
         * model.
         */
        fun getInstance() = MoodSummaryFragment()
    }
}
