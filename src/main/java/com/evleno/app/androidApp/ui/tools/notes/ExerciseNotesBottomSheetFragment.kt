/*
 * Hosts the exercise notes flow in a non-cancelable bottom sheet and swaps a list screen and a
 * single-note screen into a child container as the view model emits navigation actions. Actions
 * and the loading flag are collected only while the fragment is started. The close button, the
 * back button and the hardware back key all go through a discard check that may offer to save
 * unsaved text first. animateBack is set after a back request so that the next openFragment call
 * slides the other way, and openFragment then clears it.
 */
package com.evleno.app.androidApp.ui.tools.notes

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.viewModel.ExerciseNotesViewModel

class ExerciseNotesBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Argument key under which getInstance stores the exercise id.
         */
        private const val KEY_EXERCISE_ID = "com.evleno.app.androidApp.ui.tools.notes.ExerciseNotesBottomSheetFragment.KEY_TOOL_ID"

        /**
         * Turning off isCancelable stops outside taps and the dialog's own back handling from
         * closing the sheet, so leaving always goes through this fragment's handlers.
         */
        fun getInstance(exerciseId: String) : ExerciseNotesBottomSheetFragment {

            val fragment = ExerciseNotesBottomSheetFragment().apply {
                isCancelable = false
            }

            fragment.arguments = bundleOf(
                KEY_EXERCISE_ID to exerciseId
            )

            return fragment
        }
    }

    /**
     * An absent key gives an empty id. requireArguments throws if no bundle was set, so instances
     * should come from getInstance.
     */
    private val exerciseId: String by lazy {
        requireArguments().getString(KEY_EXERCISE_ID, "") ?: ""
    }
    internal val viewModel: ExerciseNotesViewModel by viewModels { ExerciseNotesViewModelFactory(exerciseId) }

    /**
     * True only between a back request and the next openFragment call, which picks the reverse
     * slide animation and then resets it.
     */
    var animateBack = false

    /**
     * These lazy lookups call requireView, so they may only be touched after onCreateView has
     * returned a view.
     */
    private val closeButton: AppCompatImageButton by lazy {
        requireView().findViewById(R.id.button_close)
    }

    internal val backButton: AppCompatImageButton by lazy {
        requireView().findViewById(R.id.button_back)
    }

    internal val loadingSpinner: CircularProgressIndicator by lazy {
        requireView().findViewById(R.id.loading_spinner)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_exercise_notes_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // launchWhenStarted pauses collection below STARTED, so fragment transactions and dialogs
        // are not started while the host is stopped.
        lifecycleScope.launchWhenStarted {
            viewModel.actions
                .collect { action ->
                    when (action) {
                        is ExerciseNotesViewModel.Action.OpenNotesList -> {
                            // The list is the root screen, so there is nothing to go back to and
                            // the back button is hidden.
                            openFragment(ExerciseNotesListFragment.getInstance())
                            backButton.gone()
                        }

                        is ExerciseNotesViewModel.Action.OpenExistentNote -> {
                            openFragment(ExerciseSingleNoteFragment.getInstance(action.currentDate))
                            backButton.visible()
                        }

                        is ExerciseNotesViewModel.Action.OpenNewNote -> {
                            openFragment(ExerciseSingleNoteFragment.getInstance(action.currentDate))
                            backButton.visible()
                        }

                        is ExerciseNotesViewModel.Action.NoteCreatedOrUpdated ,
                        is ExerciseNotesViewModel.Action.NoteDeleted -> {
                            // A finished save or delete ends the flow and closes the whole sheet.
                            dismiss()
                        }

                        is ExerciseNotesViewModel.Action.DeleteNote -> {
                            // This action only asks for confirmation; the delete itself runs
                            // through onDeleteNote, whose NoteDeleted action then dismisses.
                            showDeleteAlert()
                        }

                    }
                }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.showLoading
                .collect { show ->
                    if (show) loadingSpinner.visible()
                    else loadingSpinner.gone()
                }
        }

        closeButton.setOnClickListener {
            showAlertIfUserWroteANote { dismiss() }
        }
        backButton.setOnClickListener {
            showAlertIfUserWroteANote {
                viewModel.onBackPressed()
                animateBack = true
            }
        }

        setupBackPressListener()
    }

    private fun setupBackPressListener() {

        // An OnKeyListener only gets key events while its view has focus, so the root view is made
        // focusable and focused here.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK ) {
                // Back is handled on key release: the down event returns false and the up event
                // runs the check and returns true to consume it.
                if (event.action != KeyEvent.ACTION_DOWN) {
                    showAlertIfUserWroteANote {
                        viewModel.onBackPressed()
                        animateBack = true
                    }
                    true
                } else false


            } else {
                false
            }
        }
    }

    /**
     * The dialog appears only when the text is non-blank and modified. For example, modified text
     * of only spaces calls onDiscard directly. Choosing save passes the text read here to
     * onSaveNote without calling onDiscard, so the sheet stays open until NoteCreatedOrUpdated
     * arrives. If there is no context, nothing happens.
     */
    private fun showAlertIfUserWroteANote(onDiscard: () -> Unit) {
        val noteText = viewModel.noteText.value
        val modified = viewModel.wasNoteTextModified.value
        if (noteText.isNotBlank() && modified) {
            context?.let {
                AlertDialog.Builder(it, R.style.DialogStyle)
                    .setMessage(R.string.exercise_notes_alert_discard_title)
                    .setPositiveButton(R.string.exercise_notes_alert_close_save) { _, _ ->
                        viewModel.onSaveNote(noteText)
                    }
                    .setNegativeButton(R.string.exercise_notes_alert_close_dismiss) { _, _ ->
                        onDiscard()
                    }
                    .show()
            }
        } else {
            onDiscard()
        }
    }

    internal fun showDeleteAlert() {
        context?.let {
            AlertDialog.Builder(it, R.style.DialogStyle)
                .setMessage(R.string.mood_details_dialog_delete_title)
                .setPositiveButton(R.string.mood_details_dialog_delete_negative) { _, _ ->

                }
                .setNegativeButton(R.string.mood_details_dialog_delete_positive) { dialog, _ ->
                    viewModel.onDeleteNote()
                    dialog.dismiss()

                }
                .show()
        }
    }

    internal fun openFragment(fragment: Fragment) {

        // Uses the child manager so the screens live inside this sheet's own container.
        val transaction = childFragmentManager.beginTransaction()

        if (animateBack) {
            transaction.setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
            )
        } else {
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
            )
        }
        // Resetting here limits the reverse animation to the one transition that follows a back
        // request.
        animateBack = false

        // Nothing is added to the back stack; going back is routed through the view model instead.
        transaction.replace(R.id.notes_fragment_container, fragment)
        transaction.commit()
    }

    class ExerciseNotesViewModelFactory(private val exerciseId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // This factory can only build ExerciseNotesViewModel; any other requested class
            // throws.
            if (!modelClass.isAssignableFrom(ExerciseNotesViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            @Suppress("UNCHECKED_CAST")
            return ExerciseNotesViewModel(exerciseId) as T
        }
    }
}
