/*
 * Defines every analytics event the app can report as values of one sealed hierarchy, so a
 * consumer can read a fixed event name from key and, for subtypes of WithProperties, a map of
 * extra fields. Events with fixed data are singleton objects whose maps are built once. Events
 * with runtime data are data classes that build their map eagerly in the constructor from their
 * parameters, so two instances with equal arguments are equal and carry equal maps. Several events
 * reuse one key and differ only by a property value. Depending on the event, optional values are
 * either dropped from the map or stored as null.
 */
package com.evleno.app.shared.utils.logging.amplify

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import com.evleno.app.shared.data.model.sessionBooking.SeverityScoreQuestion
import com.evleno.app.shared.utils.logging.amplify.eventsources.MoodJournalAIOptInSource
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel

// Analytics events: each event carries a key and, for some events, a map of properties.
sealed class Event(val key: String) {
    /**
     * Subtypes of WithProperties carry both key and propertyMap, while direct Event subtypes carry
     * only key. Because both levels are sealed, they can only be extended in this package and
     * module, so an exhaustive when over Event sees every case declared here. Values are typed as
     * star, so a consumer must accept strings, booleans, numbers, lists and null values.
     */
    sealed class WithProperties(key: String, val propertyMap: Map<String, *>) : Event(key)

    /**
     * Both card fields are fixed literals, so the object's map is built once on first access and
     * never varies.
     */
    object DailyMeditationClicked : WithProperties(
        key = "User clicked on task list card",
        propertyMap = mapOf(
            "CardTitle" to "Enjoy your daily meditation",
            "CardSubtitle" to "Breathe in. Breathe out"
        )
    )

    /**
     * The map is computed in the constructor from title and contentType. Data class equality
     * compares only these two parameters, and different values need a new instance.
     */
    data class AfterSessionSelectCard(val title: String, val contentType: String) :
        WithProperties(
            key = "User selected tool from session uplift page",
            propertyMap = mapOf(
                "ContentType" to contentType,
                "Title" to title
            )
        )

    /**
     * newState is passed through verbatim under "new_state"; the event does not check which states
     * are allowed.
     */
    data class AfterSessionSelectPlayButton(val newState: String) :
        WithProperties(
            key = "User clicked mute button on session uplift page",
            propertyMap = mapOf("new_state" to newState)
        )

    /**
     * Uses the same "new_state" property name as the mute event above, but reports under its own
     * key.
     */
    data class AfterSessionToggleDrawer(val newState: String) : WithProperties(
        key = "User clicked on session uplift content drawer",
        propertyMap = mapOf("new_state" to newState)
    )

    data class EmotionsSelectorOpened(val selectedMood: String) :
        WithProperties(
            key = "User opened feelings selector",
            propertyMap = mapOf("MoodSelected" to selectedMood)
        )

    /**
     * The emotions list is stored as the list itself, not joined into a string, so the consumer
     * receives a collection value.
     */
    data class AreasOfLifeSelectorOpened(val selectedMood: String, val selectedEmotions: List<String>) :
        WithProperties(
            key = "User opened areas of life selector",
            propertyMap = mapOf("MoodSelected" to selectedMood,
            "selectedEmotions" to selectedEmotions)
        )

    /**
     * Carries no properties. Being a plain Event rather than a WithProperties, it has no
     * propertyMap to read.
     */
    object AfterSessionSelectListenAndRelaxButton :
        Event("User chose to stay on session uplift page")

    object AfterSessionClosePage : Event("User closed session uplift page")

    /**
     * "training" and "module" are always present, plus up to two optional ids. For example,
     * contentId "c1" with exerciseId "  " yields training, module and contentId only, because the
     * blank exerciseId fails takeIf.
     */
    data class ContentClosed(
        val trainingId: String,
        val moduleId: String,
        val contentId: String?,
        val exerciseId: String?
    ) : WithProperties(
        key = "program-module-x",
        propertyMap = buildMap {
            // buildMap keeps insertion order, so the resulting map iterates training, module, then
            // any optional ids in this sequence.
            put("training", trainingId)
            put("module", moduleId)
            // Optional ids are only reported when present and not blank
            contentId
                ?.takeIf { it.isNotBlank() }
                ?.let { put("contentId", it) }
            // Null and blank are treated alike here. Null stops at the safe call and blank fails
            // takeIf, so in both cases put is never reached.
            exerciseId
                ?.takeIf { it.isNotBlank() }
                ?.let { put("exerciseId", it) }
        }
    )

    object AfterSessionOpenPage : Event("User went to session uplift page")

    /**
     * createdOn is reported as given under "EntryCreatedTimestamp" and is not parsed or formatted.
     * The same property name is used by the other note and mood entry events below.
     */
    data class DeleteExerciseNote(val createdOn:String): WithProperties(
        key = "User deleted note entry",
        propertyMap = mapOf("EntryCreatedTimestamp" to createdOn)
    )

    object BackPressedOnExerciseNoteScreen : Event(
        key = "User pressed back on exercise note screen",
    )

    /**
     * The Boolean is stored as a Boolean, not a string, under "reminders_activated".
     * OnboardingRemindersCompleted uses the same property name with its own key.
     */
    data class ContentRemindersCompleted(
        val activated: Boolean
    ) : WithProperties(
        key = "content-reminders-completed",
        propertyMap = mapOf(
            "reminders_activated" to activated
        )
    )

    object DiscoverPageOpened : Event(
        key = "User opened Discover page"
    )

    /**
     * numberOfEntries is stored as an Int, so an empty list is reported as 0 rather than being
     * left out.
     */
    data class ExerciseNotesListOpened(val numberOfEntries: Int) :
        WithProperties(
            "User opened notes list",
            mapOf("NumberOfEntries" to numberOfEntries)
        )

    data class ExistentExerciseNoteOpened(val createdOn: String) : WithProperties(
        "User clicked to existent note entry",
        mapOf("EntryCreatedTimestamp" to createdOn)
    )

    data class ExistentExerciseNoteUpdated(val createdOn: String) : WithProperties(
        "User updated note entry",
        mapOf("EntryCreatedTimestamp" to createdOn)
    )

    /**
     * programId is nullable and is put into the map even when null, so the "Program ID" entry is
     * always present and may hold null. ContentClosed, by contrast, drops absent ids.
     */
    data class EndOfAudio(
        val exerciseId: String,
        val programId: String?,
        val isStandalone: Boolean,
        val audioLength: String,
    ) : WithProperties(
        "User reached the end of audio file",
        mapOf(
            "Audio ID" to exerciseId,
            "Program ID" to programId,
            "Standalone flag" to isStandalone,
            "Audion length" to audioLength
        )
    )

    object LearnMoreClicked :
        Event("User clicked to learn more about content types")

    /**
     * Only filteringType is placed in the map. searchQuery takes part in data class equality and
     * toString but does not appear among the properties.
     */
    data class FilteredSearchResults(val filteringType: String, val searchQuery: String) : WithProperties(
        "User filtered content type",
        mapOf(
            "Filtered_by" to filteringType,
        )
    )

    /**
     * The parameter named skillId is reported under "ModuleID", the same property name used by the
     * module exercise and skill started events.
     */
    data class ModuleCompleted(val skillId: String) : WithProperties(
        "User completed a skill",
        mapOf(
            "ModuleID" to skillId,
        )
    )

    object HomeNavigationClicked : Event("home-btn-header-clicked")

    data class MeditationFeedback(val feedback: String) : WithProperties(
        "meditation-feedback",
        mapOf(
            "feedback" to feedback
        )
    )

    /**
     * This and MeditationNotificationClicked share one key and differ only in the "action" value.
     * A consumer must read the map to tell a dismissal from a click.
     */
    object MeditationNotificationDismissed :
        WithProperties(
            "meditation-notification-received",
            mapOf(
                "action" to "dismissed"
            )
        )

    object MeditationNotificationClicked :
        WithProperties(
            "meditation-notification-received",
            mapOf(
                "action" to "clicked"
            )
        )

    object HomeOpen : Event("home-open")

    object MeditationStarted : Event("meditation-started")
    /**
     * The start, finish and MeditationX events carry no properties, so none of them identifies
     * which meditation was involved.
     */
    object MeditationFinished : Event("meditation-finished")

    object MeditationX : Event("meditation-x")

    object MeditationsPageOpened : Event("meditations-page-open")

    data class JourneyOpened(val journeyId: String) : WithProperties(
        "journey-opened",
        mapOf(
            "journey" to journeyId
        )
    )

    data class FocusTopicFilter(val focusTopic: String, val page: String) : WithProperties(
        "User clicked focus topic filter",
        mapOf(
            "focusTopic" to focusTopic,
            "page" to page
        )
    )

    /**
     * variationId is stored as an Int under "variation_id"; the experiment id string passes
     * through unchanged.
     */
    data class GrowthBookExperimentViewed(val experimentId: String, val variationId: Int) : WithProperties(
        "Experiment Viewed",
        mapOf(
            "experiment_id" to experimentId,
            "variation_id" to variationId
        )
    )

    data class ModuleExerciseStarted(
        val moduleId: String,
        val exerciseId: String,
    ) : WithProperties(
        "skill-exercise-started",
        mapOf(
            "ModuleID" to moduleId,
            "ExerciseID" to exerciseId
        )
    )

    data class ModuleExerciseFinished(
        val skillId: String,
        val exerciseId: String
    ) : WithProperties(
        "Skill exercise finished",
        mapOf(
            "ModuleID" to skillId,
            "ExerciseID" to exerciseId
        )
    )

    data class ModuleOpened(
        val page: String
    ) : WithProperties(
        "new module opened",
        mapOf(
            "page" to page
        )
    )

    data class MoodDetailsOpened(
        val selectedMood: String,
        val selectedEmotions: List<String>,
        val selectedAreasOfLife: List<String>
    ) : WithProperties(
        "User opened mood journal note",
        mapOf(
            "MoodSelected" to selectedMood,
            "selectedEmotions" to selectedEmotions,
            "selectedAreasOfLife" to selectedAreasOfLife
        )
    )

    /**
     * Domain values are not reported directly: the mood, each emotion and each area of life are
     * reduced to their key. With two emotions, for example, "selectedEmotions" is a two-element
     * list of keys in input order.
     */
    data class MoodDetailsInspireMeClicked(
        val mood: Mood,
        val emotions: List<Emotion>,
        val areasOfLife: List<AreaOfLife>,
        val aiSortedListOfTopics: List<String>,
        val charactersUsedInPrompt: Int,
        val aiOptedIn: Boolean
    ) : WithProperties(
        "mood-journal-notes_inspire-me-clicked",
        mapOf(
            "MoodSelected" to mood.key,
            "selectedEmotions" to emotions.map { it.key },
            "selectedAreasOfLife" to areasOfLife.map { it.key },
            "AISortedListOfTopics" to aiSortedListOfTopics,
            "charactersUsedInPrompt" to charactersUsedInPrompt,
            "aiOptedIn" to aiOptedIn,
        )
    )

    /**
     * Only the position and the follow-up flag are reported, with no question or topic id, unlike
     * MoodDetailsQuestionSelected below.
     */
    data class MoodDetailsAIQuestionSelected(
        val positionInList: Int,
        val isFollowUpQuestion: Boolean
    ) : WithProperties(
        "mood-journal-notes_ai-question-selected",
        mapOf(
            "positionInList" to positionInList,
            "isFollowUpQuestion" to isFollowUpQuestion
        )
    )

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
    /**
     * Closing the question list carries no properties, while the error event below reports its
     * cause string verbatim.
     */
    object MoodDetailsQuestionsClosed : Event("mood-journal-notes_questions-closed")
    data class MoodDetailsQuestionsError(
        val cause: String
    ) : WithProperties("mood-journal-notes_questions-error", mapOf(
        "cause" to cause
    ))

    /**
     * Only moodEntry is required; omitted arguments report false and two zeros. "NotesAdded" is
     * derived rather than passed in: it is true when the entry's details are not empty. So an
     * entry with empty details and noteCharacters 0 reports NotesAdded false.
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

    /**
     * The step is translated to a page name by an exhaustive when, so adding a Step value requires
     * adding a branch here.
     */
    data class MoodJournalEntryExited(
        val step: MoodEntryFlowViewModel.Step
    ) : WithProperties("mood-journal_form-exited", mapOf(
        "stage" to when (step) {
            // Unknown maps to null, so the "stage" entry is still present in the map but holds
            // null rather than being left out.
            MoodEntryFlowViewModel.Step.Unknown -> null
            MoodEntryFlowViewModel.Step.Emoji -> "dailyMoodSelector"
            MoodEntryFlowViewModel.Step.Areas -> "areasOfLifePage"
            MoodEntryFlowViewModel.Step.Details -> "thoughtsPage"
            MoodEntryFlowViewModel.Step.Emotions -> "emotionsPage"
            MoodEntryFlowViewModel.Step.Summary -> "summaryPage"
        }
    ))

    object MoodSelectorOpened : Event("User opened mood selector")
    /**
     * Both mood selection events share the key "User-selected-a-mood". Only the fixed "Entrypoint"
     * value, Homepage or MoodSelector, separates them.
     */
    data class MoodSelectedFromHome(val selectedMood: String) :
        WithProperties(
            "User-selected-a-mood",
            mapOf("MoodSelected" to selectedMood, "Entrypoint" to "Homepage")
        )

    data class MoodSelectedFromSelector(val selectedMood: String) :
        WithProperties(
            "User-selected-a-mood",
            mapOf("MoodSelected" to selectedMood, "Entrypoint" to "MoodSelector")
        )

    data class MoodJournalOpened(val numberOfEntries: Int) :
        WithProperties("User opened mood journal", mapOf("NumberOfEntries" to numberOfEntries))

    object NewMoodEntryClicked : Event("User clicked to add New Mood Entry")

    data class MoodJournalEntryOpened(val createdOn: String) :
        WithProperties("User opened mood journal entry", mapOf("EntryCreatedTimestamp" to createdOn))


    object NoteClosed : Event("User closed the note")
    object NoteCharacterLimitReached : Event("User hits character limit")

    object OnboardingBirthdayCompleted : Event("onboarding-birthday-completed")
    /**
     * A null careerLevel yields an empty map, so there is no "career" key at all rather than a
     * null entry. A value such as "junior" yields a single entry career to junior.
     */
    data class OnboardingCareerCompleted(val careerLevel: String?) : WithProperties(
        "onboarding-career-completed",
        careerLevel?.let { mapOf("career" to it) } ?: emptyMap<String, Any>()
    )

    object OnboardingBeginCompleted : Event("onboarding-begin-completed")

    /**
     * Month view and list view share this key and differ only by "view-type", which is "calendar"
     * or "list".
     */
    object MoodJournalSwitchToMonthView : WithProperties(
        "mood-journal_switch-calendar-list-view", mapOf("view-type" to "calendar")
    )

    object MoodJournalSwitchToListView : WithProperties(
        "mood-journal_switch-calendar-list-view", mapOf("view-type" to "list")
    )

    object MoodJournalReminderSet : Event("mood-journal_reminder-set")
    /**
     * Both states are stored, so a switch where initialStatus equals newStatus is still reported
     * with both values.
     */
    data class MoodJournalReminderToggleSwitched(
        val initialStatus: Boolean, val newStatus: Boolean
    ) : WithProperties(
        "mood-journal_reminder-toggle-switched",
        mapOf("initial-status" to initialStatus, "new-status" to newStatus)
    )

    /**
     * Direction is encoded as a Boolean under one shared key: true for previous month, false for
     * next.
     */
    object MoodJournalMonthNavigationPrevious : WithProperties(
        "mood-journal_month-navigation",
        mapOf("back-navigation" to true)
    )
    object MoodJournalMonthNavigationNext : WithProperties(
        "mood-journal_month-navigation",
        mapOf("back-navigation" to false)
    )
    object MoodJournalUserInSevereCase : Event("mood-journal_user-in-severe-case")

    object NewExerciseNoteClicked : Event("User opened new note")
    object NewExerciseNoteCreated : Event("User created a new note")

    /**
     * Reports source.value rather than the source itself, so the map holds whatever that property
     * yields. The cancelled event below does the same.
     */
    data class MoodJournalOptInAccepted(val source: MoodJournalAIOptInSource) :
        WithProperties(
            "mood-journal-opt-in_accepted",
            mapOf("source" to source.value)
        )

    data class MoodJournalOptInCancelled(val source: MoodJournalAIOptInSource) :
        WithProperties(
            "mood-journal-opt-in_cancelled",
            mapOf("source" to source.value)
        )
    data class NotebookOpened(val trainingId: String) :
        WithProperties(
            "notebook-opened", mapOf("training" to trainingId)
        )
    data class NotebookClicked(val trainingId: String) :
        WithProperties(
            " program-notebook-clicked", mapOf("training" to trainingId)
        )

    object OnboardingWelcomeCompleted: Event("onboarding-welcome-completed")
    object OnboardingContentCompleted: Event("onboarding-content-completed")
    /**
     * With a null gender, let is skipped and the map is empty. A non-null gender is stored under
     * "identity".
     */
    data class OnboardingIdentityCompleted(val gender: String?): Event.WithProperties("onboarding-identity-completed", buildMap {
        gender?.let { put("identity", gender) }
    })
    /**
     * The focuses list is stored whole, so an empty list still produces a "focus-topics" entry
     * holding an empty list.
     */
    data class OnboardingFocusCompleted(val focuses: List<String>): Event.WithProperties("onboarding-focus-completed", buildMap {
        put("focus-topics", focuses)
    })
    data class OnboardingGoalsCompleted(val goals: List<String>): Event.WithProperties("onboarding-goals-completed", buildMap {
        put("goals_selected", goals)
    })
    /**
     * The frequency string is stored as given. Unlike the identity event, there is no null case
     * here.
     */
    data class OnboardingFrequencyCompleted(val frequencySelected: String): Event.WithProperties("onboarding-frequency-completed", buildMap {
        put("frequency_selected", frequencySelected)
    })
    data class OnboardingRemindersCompleted(val activated: Boolean): Event.WithProperties("onboarding-reminders-completed", buildMap {
        put("reminders_activated", activated)
    })

    data class OtherEmotionSelected(val selectedMood: String) :
        Event.WithProperties("User selected Other feeling", buildMap {
            put("MoodSelected", selectedMood)
        })

    /**
     * The free-text entry is reported verbatim under "entry". OtherAreaOfLifeEntered uses the same
     * property name for its own free text.
     */
    data class OtherEmotionEntered(val selectedMood: String, val additionalEmotion: String) :
        Event.WithProperties("User entered Other feeling", buildMap {
            put("MoodSelected", selectedMood)
            put("entry", additionalEmotion)
        })

    data class OtherAreaOfLifeSelected(val selectedMood: String, val selectedEmotions: List<String>) :
        Event.WithProperties("User selected Other area of life", buildMap {
            put("MoodSelected", selectedMood)
            put("selectedEmotions", selectedEmotions)
        })

    data class OtherAreaOfLifeEntered(val selectedMood: String, val selectedEmotions: List<String>, val additionalAreaOfLife: String) :
        Event.WithProperties("User entered Other area of life", buildMap {
            put("MoodSelected", selectedMood)
            put("selectedEmotions", selectedEmotions)
            put("entry", additionalAreaOfLife)
        })

    /**
     * Unlike the null checks in the identity event, put is called with programId even when it is
     * null, so "Program ID" is always present. These skip and pause events use "StandAloneFlag",
     * while PlayAudio and EndOfAudio use "Standalone flag".
     */
    data class PauseAudio(val exerciseId: String, val programId: String?, val isStandalone: Boolean) :
        Event.WithProperties("User pressed pause", buildMap {
            put("Audio ID", exerciseId)
            put("Program ID", programId)
            put("StandAloneFlag", isStandalone)
        })

    /**
     * noOfResults is a String here, so the count is reported as text, not as a number.
     */
    data class PerformedASearch(val searchTerm: String, val noOfResults: String) : WithProperties(
        "User performed a search",
        mapOf("search_term" to searchTerm, "no_of_results" to noOfResults)
    )

    data class PlayAudio(
        val exerciseId: String,
        val programId: String?,
        val exerciseType: String,
        val isStandalone: Boolean,
        val audioLength: String,
    ) : WithProperties(
        "User played audio",
        mapOf(
            "Audio ID" to exerciseId,
            "Program ID" to programId,
            "Standalone flag" to isStandalone,
            "Exercise type" to exerciseType,
            "Audio length" to audioLength,
        )
    )

    data class ProgramModuleStarted(
        val trainingId: String,
        val moduleId: String,
    ) : WithProperties(
        "program-module-started",
        mapOf("training" to trainingId, "module" to moduleId)
    )

    data class ProgramModuleFinished(
        val trainingId: String,
        val moduleId: String,
    ) : WithProperties(
        "program-module-finished",
        mapOf("training" to trainingId, "module" to moduleId)
    )

    /**
     * The optional id is merged with map plus. A null or blank exerciseId, such as "", adds an
     * empty map and leaves only training and module, while "e7" adds "exerciseId".
     */
    data class ProgramExerciseStarted(
        val trainingId: String,
        val moduleId: String,
        val exerciseId: String?,
    ) : WithProperties(
        "program-exercise-started",
        mapOf("training" to trainingId, "module" to moduleId) +
                if (exerciseId.isNullOrBlank()) emptyMap() else mapOf("exerciseId" to exerciseId)
    )

    /**
     * notesFilled is kept only when non-null. For example, 0.5f yields four entries including
     * "filled" to 0.5, null yields three, and 0f is still reported because zero is not null.
     */
    data class ProgramExerciseFinished(
        val trainingId: String,
        val moduleId: String,
        val exerciseId: String,
        val notesFilled: Float?,
    ) : WithProperties(
        "program-exercise-finished",
        mapOf("training" to trainingId, "module" to moduleId, "exerciseId" to exerciseId) +
                if (notesFilled == null) emptyMap() else mapOf("filled" to notesFilled)
    )

    data class ProgramContinued(val trainingId: String) : WithProperties(
        "program-continued",
        mapOf("training_id" to trainingId)
    )

    data class ProgramFinished(val trainingId: String) : WithProperties(
        "program-finished",
        mapOf("training_id" to trainingId)
    )

    /**
     * The program start, continue and finish events use "training_id", while the module and
     * exercise events above use "training" for the same id.
     */
    data class ProgramStarted(val trainingId: String) : WithProperties("program-started", mapOf("training_id" to trainingId))

    object ProgramsPageOpened : Event("programs-page-open")

    /**
     * Each of the three date fields creates its own Platform instance and formats
     * roundtableEvent.startTime through it. All fields are read when this event is constructed, so
     * the map reflects the roundtable as it was then. The language value is converted through
     * Language.fromValue to its tracking value.
     */
    data class RoundtablesJoinClicked(val roundtableEvent: RoundtableEvent) : WithProperties(
        "roundtables-joinnow-cta-clicked",
        mapOf(
            "roundtableTopic" to roundtableEvent.roundtableId,
            "roundtableEventDate" to Platform().getRoundtableDateForTracking(roundtableEvent.startTime),
            "timeOfDayOfEvent" to Platform().getRoundtableTimeForTracking(roundtableEvent.startTime),
            "dayOfWeekOfEvent" to Platform().getRoundtableDayOfWeekForTracking(roundtableEvent.startTime),
            "eventFormat" to roundtableEvent.format.value,
            "speaker" to roundtableEvent.speakerName,
            "roundtableLanguage" to Language.fromValue(roundtableEvent.language).roundtableTrackingValue
        )
    )

    object RoundtablesMainPageOpened : Event("User opened roundtables page")

    /**
     * Uses the same seven properties, derived the same way as the join event, and only the key
     * differs. A change to one of these maps should be made in all three roundtable events.
     */
    data class RoundtablesRegisterClicked(val roundtableEvent: RoundtableEvent) : WithProperties(
        "roundtables-register-cta-clicked",
        mapOf(
            "roundtableTopic" to roundtableEvent.roundtableId,
            "roundtableEventDate" to Platform().getRoundtableDateForTracking(roundtableEvent.startTime),
            "timeOfDayOfEvent" to Platform().getRoundtableTimeForTracking(roundtableEvent.startTime),
            "dayOfWeekOfEvent" to Platform().getRoundtableDayOfWeekForTracking(roundtableEvent.startTime),
            "eventFormat" to roundtableEvent.format.value,
            "speaker" to roundtableEvent.speakerName,
            "roundtableLanguage" to Language.fromValue(roundtableEvent.language).roundtableTrackingValue
        )
    )

    object RoundtablesSubpagePickDateClicked : Event("roundtables-subpage-pickdate-cta-clicked")

    data class RoundtablesUnRegisterClicked(val roundtableEvent: RoundtableEvent) : WithProperties(
        "roundtables-unregister-cta-clicked",
        mapOf(
            "roundtableTopic" to roundtableEvent.roundtableId,
            "roundtableEventDate" to Platform().getRoundtableDateForTracking(roundtableEvent.startTime),
            "timeOfDayOfEvent" to Platform().getRoundtableTimeForTracking(roundtableEvent.startTime),
            "dayOfWeekOfEvent" to Platform().getRoundtableDayOfWeekForTracking(roundtableEvent.startTime),
            "eventFormat" to roundtableEvent.format.value,
            "speaker" to roundtableEvent.speakerName,
            "roundtableLanguage" to Language.fromValue(roundtableEvent.language).roundtableTrackingValue
        )
    )

    object SaveNotePopupTriggered : Event("Save note pop-up triggered")

    data class SelectedAreasOfLife(
        val selectedMood: String,
        val selectedEmotions: List<String>,
        val selectedAreasOfLife: List<String>
    ) : WithProperties(
        "User selected areas of life",
        mapOf(
            "MoodSelected" to selectedMood,
            "selectedEmotions" to selectedEmotions,
            "selectedAreasOfLife" to selectedAreasOfLife
        )
    )

    data class SelectedEmotions(
        val selectedMood: String,
        val selectedEmotions: List<String>,
    ) : WithProperties(
        "User selected feelings",
        mapOf(
            "MoodSelected" to selectedMood,
            "selectedEmotions" to selectedEmotions,
        )
    )

    object SessionBookingAdditionalCriteria : Event("session-additionalrequest-completed")

    object SessionBookingAdditionalCriteriaSkipped : Event("session-additionalrequest-skipped")

    object SessionBookingBirthdayCompleted : Event("session-birthday-completed")

    object SessionBookingExpertChangeReasonCompleted : Event("session-new-expert-request-expectation-completed")

    object SessionBookingFinalTimeSlotConfirmed : Event("timeslots-confirmed")

    object SessionBookingFinalTimeSlotRejected : Event("timeslots-rejected")

    object SessionBookingFlowClosed : Event("sessions-page-close-x")

    object SessionBookingFocusCompleted : Event("session-focus-completed")

    object SessionBookingFocusStressCompleted : Event("session-stress-completed")

    object SessionBookingFocusWorkAndStressCompleted : Event("session-work-and-stress-completed")

    object SessionBookingFocusWorkCompleted : Event("session-work-completed")

    object SessionBookingGenderCompleted : Event("session-gender-completed")

    object SessionBookingGoalCompleted : Event("session-goal-completed")

    object SessionRequestCompleted : Event(
        key = "session-request-completed",
    )

    /**
     * The page path is fixed to "mobilehome" here, while SessionBookingOpenExpertProfile takes it
     * from its from parameter.
     */
    object SessionFirstClicked : WithProperties(
        key = "book-a-session-clicked",
        propertyMap = mapOf(
            "page.pathname" to "mobilehome"
        )
    )

    /**
     * Only expert.name is reported. The rest of the Expert instance affects data class equality
     * but not the map.
     */
    data class SessionBookingOpenExpertProfile(
        val expert: Expert,
        val from: String,
    ) : WithProperties(
        key = "open-expertprofile",
        propertyMap = mapOf(
            "page.pathname" to from,
            "expert-name" to expert.name,
        )
    )

    /**
     * order is stored as given; the event does not define whether counting starts at 0 or 1.
     */
    data class SessionBookingSelectedExperts(
        val expert: Expert,
        val order: Int,
    ) : WithProperties(
        key = "expert-selected",
        propertyMap = mapOf(
            "expert-name" to expert.name,
            "expert-order" to order,
        )
    )

    data class SessionBookingSuggestedExperts(
        val expert: Expert,
    ) : WithProperties(
        key = "expert-suggested",
        propertyMap = mapOf(
            "expert-name" to expert.name,
        )
    )

    object SessionBookingSessionWithoutExpertPickedCompleted : Event(
        key = "manual-session-request-submitted",
    )

    object SessionBookingNoMatchClicked : Event(
        key = "noexpertsuited-clicked",
    )

    object SessionCancel : Event(
        key = "session-canceled",
    )

    object SessionPostponed : Event(
        key = "session-postponed",
    )

    object SessionChangeExpertClicked : Event(
        key = "next-sessions-new-expert-clicked",
    )

    object SessionSelfPaidClicked : Event(
        key = "next-self-paid-session-clicked",
    )

    object SessionNextClicked : Event(
        key = "next-session-clicked",
    )

    object SessionBookingLanguageCompleted : Event(
        key = "session-language-completed",
    )

    /**
     * The five fixed severity objects cover the severity1 to severity5 keys. The question-based
     * event below maps onto some of the same keys.
     */
    object SessionBookingSeverityMental : Event(
        key = "session-severity1-completed",
    )

    object SessionBookingSeverityPhysical : Event(
        key = "session-severity2-completed",
    )

    object SessionBookingSeveritySocial : Event(
        key = "session-severity3-completed",
    )

    object SessionBookingSeverityEmotional : Event(
        key = "session-severity4-completed",
    )

    object SessionBookingSeverityStress : Event(
        key = "session-severity5-completed",
    )

    object SessionBookingTherapyBackground : Event(
        key = "session-therapy-completed",
    )

    object SessionBookingTimeSlotsCompleted : Event(
        key = "session-calendar-completed",
    )

    object SessionBookingTimeSlotsExpertChangeCompleted : Event(
        key = "session-request-same-expert-calendar-completed",
    )

    object SessionBookingInfoCompleted : Event(
        key = "session-request-created",
    )

    object SessionUpcomingStartClicked : Event(
        key = "session-start-button-clicked"
    )

    object SessionUpcomingDetailsClicked : Event(
        key = "session-details-clicked-mobile"
    )

    /**
     * The key is chosen per question by an exhaustive when, and this event carries no property
     * map. Several keys match the fixed objects above. For example, MentalHealth gives
     * "session-severity1-completed", the same key as SessionBookingSeverityMental, and Mood gives
     * the same key as SessionBookingSeverityPhysical.
     */
    data class SessionBookingSeverityQuestionCompleted(
        val severityScoreQuestion: SeverityScoreQuestion,
    ) : Event(
        key = when (severityScoreQuestion) {
            SeverityScoreQuestion.Mood -> "session-severity2-completed"
            SeverityScoreQuestion.Energy -> "session-severity4-completed"
            SeverityScoreQuestion.Stress -> "session-severity8-completed"
            SeverityScoreQuestion.Anxiety -> "session-severity9-completed"
            SeverityScoreQuestion.MentalHealth -> "session-severity1-completed"
            SeverityScoreQuestion.PhysicalHealth -> "session-severity7-completed"
            SeverityScoreQuestion.Depression -> "session-severity11-completed"
            SeverityScoreQuestion.Worry -> "session-severity10-completed"
            SeverityScoreQuestion.Relaxation -> "session-severity3-completed"
            SeverityScoreQuestion.Sleep -> "session-severity5-completed"
            SeverityScoreQuestion.Motivation -> "session-severity6-completed"
            SeverityScoreQuestion.Apathy -> "session-severity12-completed"
        }
    )

    /**
     * Uses the same three properties as PauseAudio, including a "Program ID" entry that may hold
     * null.
     */
    data class SkipBackward(
        val exerciseId: String,
        val programId: String?,
        val isStandalone: Boolean,
    ) : WithProperties(
        key = "User skipped backward",
        propertyMap = mapOf(
            "Audio ID" to exerciseId,
            "Program ID" to programId,
            "StandAloneFlag" to isStandalone,
        )
    )

    object SkillsPageOpened : Event(
        key = "skills-page-open"
    )

    /**
     * The id parameter is reported under "ModuleID", matching ModuleCompleted and the module
     * exercise events.
     */
    data class SkillStarted(
        val id: String
    ) : WithProperties(
        key = "skill-started",
        propertyMap = mapOf(
            "ModuleID" to id
        )
    )

    object ToolPageOpened : Event("tool-page-open")

    data class ToolFeedbackDone(val toolId: String, val feedback: String) : WithProperties(
        key = "tool-feedback-done",
        propertyMap = mapOf("tool" to toolId, "feedback" to feedback)
    )

    /**
     * The key embeds the feedback with underscores turned into hyphens. For example, "very_good"
     * gives "tool-feedback-done-very-good", while the map keeps the raw "very_good". An empty
     * feedback gives a key ending in a hyphen.
     */
    data class ToolFeedbackDoneWithRatingOnKey(val toolId: String, val feedback: String) :
        WithProperties(
            key = "tool-feedback-done-${feedback.replace("_", "-")}",
            propertyMap = mapOf("tool" to toolId, "feedback" to feedback)
        )

    object VideoRoomOpenInBrowserClick : Event("browser-clicked-mobile-videoroom")

    // program events
    data class TrainingOpened(val trainingId: String) : WithProperties(
        key = "program-opened",
        propertyMap = mapOf("training" to trainingId)
    )

    /**
     * The exercise id is stored under "Exercise_ID" here but under "ExerciseID" in
     * ToolExerciseFinished.
     */
    data class ToolExerciseOpened(val exerciseId: String) : WithProperties(
        key = "tool-exercise-opened",
        propertyMap = mapOf("Exercise_ID" to exerciseId)
    )

    data class ToolExerciseFinished(val exerciseId: String) : WithProperties(
        key = "tool-exercise-finished",
        propertyMap = mapOf("ExerciseID" to exerciseId)
    )

    data class SkipForward(
        val exerciseId: String,
        val programId: String?,
        val isStandalone: Boolean
    ) : WithProperties(
        key = "User skipped forward",
        propertyMap = mapOf(
            "Audio ID" to exerciseId,
            "Program ID" to programId,
            "StandAloneFlag" to isStandalone
        )
    )

    object UserClearSearchField : Event("User clears search field")

    /**
     * "shelf_type" is added only when shelfType is non-null. Unlike ProgramExerciseStarted, a
     * blank value is still reported: null gives three entries, while "" gives four.
     */
    data class UserClickedOnContentCard(
        val id: String,
        val contentType: String,
        val shelfType: String?,
        val sourcePage: String
    ) : WithProperties(
        "User clicked on a content card",
        propertyMap = mapOf(
            "content_id" to id,
            "content_type" to contentType,
            "source_page" to sourcePage,
        ) + (shelfType?.let { mapOf(
            "shelf_type" to shelfType) } ?: emptyMap()),
    )
}
