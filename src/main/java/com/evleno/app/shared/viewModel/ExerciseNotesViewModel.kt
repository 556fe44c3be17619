/*
 * Backs the notes screen for one exercise. It loads the exercise title and that exercise's notes,
 * and lets the user open, create, edit, save and delete notes. State lives in private
 * MutableStateFlows that are exposed read-only through cStateFlow wrappers. One-shot screen
 * changes go through a channel that is shared as the actions flow. Each callback launches in
 * viewModelScope, updates state before sending its Action, and logs an analytics event, while
 * openedNote decides whether a save updates an existing note or creates a new one.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.contentnavigator.NavigationType
import com.evleno.app.shared.data.remote.model.RemoteExerciseNote
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.usecase.NotesUseCase
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.flow.CMutableStateFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cMutableStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import org.kodein.di.instance

class ExerciseNotesViewModel(private val exerciseId: String) : ViewModel() {
    /**
     * Kodein's instance delegate resolves each dependency from the global container on first use,
     * not at construction.
     */
    private val contentUseCase by GlobalInjector.container.di.instance<ContentUseCase>()
    private val notesUseCase by GlobalInjector.container.di.instance<NotesUseCase>()
    private val eventTracker by GlobalInjector.container.di.instance<EventTrackerInterface>()

    /**
     * Set on the first load that completes, so later refreshNotes calls do not log
     * ExerciseNotesListOpened again.
     */
    private var openEventSent = false

    /**
     * Exercise notes exposed data
     */
    private val _remoteExerciseNotes = MutableStateFlow<List<RemoteExerciseNote>>(listOf())
    val remoteExerciseNotes = _remoteExerciseNotes.cStateFlow()

    /**
     * Null means a new note is being written. When non-null, it is the note that onSaveNote
     * updates and onDeleteNote removes.
     */
    private val _openedNote = MutableStateFlow<RemoteExerciseNote?>(null)
    val openedNote = _openedNote.cStateFlow()

    /**
     * Becomes true through onNoteTextModified and goes back to false only after a successful save.
     */
    private val _wasNoteTextModified = MutableStateFlow(false)
    val wasNoteTextModified = _wasNoteTextModified.cStateFlow()

    /**
     * Shown when an existing note is opened and hidden for a new note.
     */
    private val _shouldShowDeleteButton = MutableStateFlow(true)
    val shouldShowDeleteButton = _shouldShowDeleteButton.cStateFlow()

    /**
     * Mutable from outside, so the UI can write to it directly. Opening a note fills it with that
     * note's content, and a save empties it.
     */
    val noteText: CMutableStateFlow<String> = MutableStateFlow("").cMutableStateFlow()

    private val _exerciseTitle = MutableStateFlow("")
    val exerciseTitle = _exerciseTitle.cStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    /**
     * Starts as false and is true only while nothing is loading and the list is empty. For
     * example, a load that returns zero notes turns it from false to true once _isLoading drops.
     */
    val showEmpty: CStateFlow<Boolean> =
        _isLoading.combine(_remoteExerciseNotes) { isLoading, remoteExerciseNotes ->
            !isLoading && remoteExerciseNotes.isEmpty()
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    /**
     * Events (aka states)
     */
    private val _actions = Channel<Action>()

    /**
     * The channel is shared at once and replays its last action, so a send never waits for the UI
     * to collect and the UI sees OpenNotesList before any send. Equal actions in a row, such as a
     * second DeleteNote after the alert was cancelled, each reach the UI.
     */
    val actions = _actions.receiveAsFlow()
        .onStart { emit(Action.OpenNotesList) }
        .shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)
        .cFlow()


    /**
     * One-shot screen transitions sent through _actions; the date-carrying variants pass today's
     * string from Platform along to the UI.
     */
    sealed interface Action {
        object OpenNotesList: Action
        data class OpenExistentNote(val currentDate: String): Action
        data class OpenNewNote(val currentDate: String): Action
        object NoteCreatedOrUpdated: Action
        object NoteDeleted: Action
        object DeleteNote: Action
    }

    // MARK: - Lifecycle

    init {
        // Loading starts as soon as the view model is built, so the UI does not need to trigger
        // the first fetch.
        refreshNotes()
    }

    fun refreshNotes() {
        // Set before the coroutine starts, so the spinner shows at once and showEmpty cannot flash
        // true before the fetch finishes.
        _isLoading.value = true

        viewModelScope.launch {
            _exerciseTitle.value = contentUseCase.getSingleExercise(
                exerciseId,
                NavigationType.MultiStep
            ).title

            val notes = notesUseCase.getNotesForExercise(exerciseId)
            // Sorts by the parsed createdOn time, newest first, so a note created later is listed
            // above an older one.
            _remoteExerciseNotes.value = notes
                .sortedByDescending { Platform().fromISOString(it.createdOn) }

            if (!openEventSent) {
                // Counts the notes fetched on this first load.
                eventTracker.logEvent(Event.ExerciseNotesListOpened(notes.size))
                openEventSent = true
            }

            _isLoading.value = false
        }
    }

    /**
     * Callbacks
     */

    fun onExistentNoteClicked(remoteExerciseNote: RemoteExerciseNote) {
        viewModelScope.launch {
            val todayDate = Platform().getNotesStringDateForToday()

            eventTracker.logEvent(Event.ExistentExerciseNoteOpened(remoteExerciseNote.createdOn))

            // State is set before the send, so a collector reacting to OpenExistentNote already
            // sees this note and its text.
            _shouldShowDeleteButton.value = true
            _openedNote.value = remoteExerciseNote
            noteText.value = remoteExerciseNote.noteContent

            _actions.send(Action.OpenExistentNote(todayDate))
        }
    }

    fun onNewNoteClicked() {
        viewModelScope.launch {
            val todayDate = Platform().getNotesStringDateForToday()

            _shouldShowDeleteButton.value = false

            _actions.send(Action.OpenNewNote(todayDate))

            eventTracker.logEvent(Event.NewExerciseNoteClicked)
        }
    }

    fun onSaveNote(noteContent: String) {
        _isLoading.value = true

        viewModelScope.launch {
            // If a note is open, this updates it by uuid; otherwise it creates a new note under
            // exerciseId.
            val note: RemoteExerciseNote =
                openedNote.value?.let {
                    eventTracker.logEvent(Event.ExistentExerciseNoteUpdated(it.createdOn))

                    notesUseCase.updateNote(
                        it.uuid,
                        noteContent
                    )
                } ?: run {
                    eventTracker.logEvent(Event.NewExerciseNoteCreated)

                    notesUseCase.createNote(
                        exerciseId,
                        noteContent
                    )
                }

            _wasNoteTextModified.value = false
            noteText.value = ""
            // Keeps the saved note open, so a second save of a newly created note updates it
            // instead of creating a duplicate.
            _openedNote.value = note

            _actions.send(Action.NoteCreatedOrUpdated)
            _isLoading.value = false
        }
    }

    fun onDeleteNote() {
        _isLoading.value = true

        viewModelScope.launch {
            val note = openedNote.value

            // Without an open note there is nothing to delete, so loading is reset here to avoid
            // leaving the spinner on.
            if (note == null) {
                _isLoading.value = false
                return@launch
            }

            notesUseCase.deleteNote(note.uuid)

            eventTracker.logEvent(Event.DeleteExerciseNote(note.createdOn))

            _actions.send(Action.NoteDeleted)
            _isLoading.value = false
        }
    }

    /**
     * Only asks the UI to confirm. The actual deletion happens later in onDeleteNote, and a cancel
     * goes to onDeleteCancelled.
     */
    fun onDeleteNoteButtonClicked() = viewModelScope.launch  {
        _actions.send(Action.DeleteNote)
    }

    fun onBackPressed() {
        viewModelScope.launch {
            // Clearing the open note makes the next save from the list create a new note.
            _openedNote.value = null

            eventTracker.logEvent(Event.BackPressedOnExerciseNoteScreen)

            _actions.send(Action.OpenNotesList)
        }
    }

    fun onDeleteCancelled() {
        viewModelScope.launch {
            val notesStringDateForToday = Platform().getNotesStringDateForToday()

            _actions.send(Action.OpenNotesList)
        }
    }

    fun onChangesNotSaved() {
        viewModelScope.launch {
            val todayDate = Platform().getNotesStringDateForToday()

            // note: we are always creating a new note, so the opened one is let go
            _openedNote.value = null
            // The delete button stays hidden because the editor now holds a note that has not been
            // saved.
            _shouldShowDeleteButton.value = false
            _actions.send(Action.OpenNewNote(todayDate))
        }
    }

    fun onNoteTextWritten(noteText: String) {
        // Only mirrors the editor text; this does not mark it modified, which is
        // onNoteTextModified's job.
        this.noteText.value = noteText
    }

    fun onNoteTextModified() {
        _wasNoteTextModified.value = true
    }

    /**
     * Returns the launched Job; the call only logs an analytics event and changes no state.
     */
    fun onNoteCharacterLimitReached() = viewModelScope.launch {
        eventTracker.logEvent(Event.NoteCharacterLimitReached)
    }

    fun onSaveNotePopupTriggered() = viewModelScope.launch {
        eventTracker.logEvent(Event.SaveNotePopupTriggered)
    }
}
