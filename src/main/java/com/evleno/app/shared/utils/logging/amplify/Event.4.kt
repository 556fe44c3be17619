package com.evleno.app.shared.utils.logging.amplify

import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel

/**
 * `key` is the event name as sent, so editing a string renames that event.
 */
sealed class Event(val key: String) {
    /**
     * Events with no properties are objects extending Event directly; all others carry their
     * properties in `propertyMap`.
     */
    sealed class WithProperties(
        key: String,
        val propertyMap: Map<String, Any?>
    ) : Event(key)

    data class MoodDetailsQuestionSelected(
        val questionId: String,
        val topicId: String,
        val positionInList: Int,
        val isFollowUpQuestion: Boolean
    ) : WithProperties("mood-journal-notes_question-selected", mapOf(
        "questionId" to questionId,
        "topicId" to topicId,
        "positionInList" to positionInList,
        "isFollowUpQuestion" to isFollowUpQuestion
    ))
    object MoodDetailsQuestionsClosed : Event("mood-journal-notes_questions-closed")
    data class MoodDetailsQuestionsError(
        val cause: String
    ) : WithProperties("mood-journal-notes_questions-error", mapOf(
        "cause" to cause
    ))

    /**
     * The map is built once, from the entry as it is at construction. "NotesAdded" is true for any
     * non-empty details, and emotions and areas go out as lists of their keys.
     */
    data class MoodEntryCreated(
        val moodEntry: MoodEntry,
        val fromPopUp: Boolean = false,
        val amountOfQuestionsSelected: Int = 0,
        val noteCharacters: Int = 0,
    ) : WithProperties("User submitted mood journal entry", mapOf(
        "MoodSelected" to moodEntry.mood.key,
        "selectedEmotions" to moodEntry.emotions.map { emotion -> emotion.key },
        "selectedAreasOfLife" to moodEntry.areas.map { area -> area.key },
        "NotesAdded" to (moodEntry.details.isNotEmpty()),
        "submittedFromPopUp" to fromPopUp,
        "amountOfQuestionsSelected" to amountOfQuestionsSelected,
        "note_characters" to noteCharacters
    ))

    object MoodJournalAIOptInPopUpShown : Event("mood-journal-opt-in_pop-up-shown")

    data class MoodJournalAddReminderClicked(
        val screen : String
    ) : WithProperties("mood-journal_add-reminder-clicked", mapOf(
        "screen" to screen
    ))

    data class MoodJournalCalendarDayClicked(
        val isEmptyDay: Boolean
    ) : WithProperties("mood-journal_calendar-day-clicked", mapOf(
        "isEmptyDay" to isEmptyDay
    ))

    data class MoodJournalEntryDetailsEdit(
        val createdOn: String
    ) : WithProperties("User clicked to edit mood journal entry", mapOf(
        "EntryCreatedTimestamp" to createdOn
    ))

    data class MoodJournalEntryDetailsSaved(
        val createdOn: String
    ) : WithProperties("User saved edit to mood journal entry", mapOf(
        "EntryCreatedTimestamp" to createdOn
    ))

    data class MoodJournalEntryExited(
        val step: MoodEntryFlowViewModel.Step
    ) : WithProperties("mood-journal_form-exited", mapOf(
        "stage" to when (step) {
            // Unknown still sends "stage" with a null value rather than dropping the property.
            // This `when` has no else branch, so a new Step won't compile until it is mapped here.
            MoodEntryFlowViewModel.Step.Unknown -> null
            MoodEntryFlowViewModel.Step.Emoji -> "dailyMoodSelector"
            MoodEntryFlowViewModel.Step.Areas -> "areasOfLifePage"
            MoodEntryFlowViewModel.Step.Details -> "thoughtsPage"
            MoodEntryFlowViewModel.Step.Emotions -> "emotionsPage"
            MoodEntryFlowViewModel.Step.Summary -> "summaryPage"
        }
    ))
}
