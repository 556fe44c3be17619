/*
 * A bottom sheet that hosts the notes screens for one exercise, swapping child fragments in one
 * container as the view model emits navigation actions. The exercise id travels in the arguments
 * bundle and feeds a factory that builds the view model. Two collectors started in onViewCreated
 * react to actions and to the loading flag. The close button, the top back button and the hardware
 * back key all pass through a check that offers to save typed text before leaving. The animateBack
 * flag is set with each back request and is read and cleared by the next fragment transaction.
 */
package com.evleno.app.androidApp.ui.modules.notes.view

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ExerciseNotesViewModel

class ExerciseNotesBottomSheetFragment :  BottomSheetDialogFragment() {

    /**
     * A missing key or null value falls back to an empty string, so the factory never receives
     * null; requireArguments throws if no bundle was set, which getInstance always sets.
     */
    private val exerciseId: String by lazy {
        requireArguments().getString(KEY_EXERCISE_ID,"") ?: ""
    }
    /**
     * The factory is only used when the view model is first created for this fragment, so
     * exerciseId is read lazily at that point.
     */
    internal  val viewModel: ExerciseNotesViewModel by viewModels { ExerciseNotesViewModelFactory(exerciseId) }


    class ExerciseNotesViewModelFactory(private val exerciseId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only the notes view model is supported; asking this factory for any other class
            // throws.
            if (modelClass.isAssignableFrom(ExerciseNotesViewModel::class.java)) {
                return ExerciseNotesViewModel(exerciseId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * These lookups need the inflated view, so touching them before onCreateView returns makes
     * requireView throw.
     */
    private  val closeButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_close )}
    internal  val backButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_back )}
    internal  val loadingSpinner : CircularProgressIndicator by lazy { requireView().findViewById(R.id.loading_spinner) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(
        R.layout.fragment_exercise_notes_base,
        container,
        false
    )


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // launchWhenStarted pauses collection while the fragment is below STARTED, so actions are
        // handled only while it is visible.
        lifecycleScope.launchWhenStarted {
            viewModel.actions.collect {
                when(it){
                    is ExerciseNotesViewModel.Action.OpenNotesList -> {
                        // The list is the root screen, so the back button is hidden there and
                        // shown on the single note screens.
                        openFragment(ExerciseNotesListFragment.getInstance())
                        backButton.gone()
                    }
                    is ExerciseNotesViewModel.Action.OpenExistentNote -> {
                        openFragment(ExerciseSingleNoteFragment.getInstance(it.currentDate))
                        backButton.visible()
                    }
                    is ExerciseNotesViewModel.Action.OpenNewNote -> {
                        openFragment(ExerciseSingleNoteFragment.getInstance(it.currentDate))
                        backButton.visible()
                    }
                    is ExerciseNotesViewModel.Action.NoteCreatedOrUpdated,
                    is ExerciseNotesViewModel.Action.NoteDeleted -> dismiss()
                    is ExerciseNotesViewModel.Action.DeleteNote -> showDeleteAlert()
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.showLoading.collect{
                when (it){
                    true -> loadingSpinner.visible()
                    false -> loadingSpinner.gone()
                }
            }
        }

        closeButton.setOnClickListener { showAlertIfUserWroteANote { dismiss() } }
        // Setting animateBack makes the next openFragment use the reverse slide animations.
        backButton.setOnClickListener { showAlertIfUserWroteANote { viewModel.onBackPressed(); animateBack = true } }
        setupBackPressListener()
    }

    /**
     * Set up a listener on the back button to check if the user wrote a note, and prompt him for the action.
     */
    private fun setupBackPressListener(){
        // The root view must be focusable and hold focus for its key listener to receive the back
        // key.
        view?.isFocusableInTouchMode = true;
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action != KeyEvent.ACTION_DOWN) {
                showAlertIfUserWroteANote { viewModel.onBackPressed(); animateBack = true }
                true
            } else {
                false
            }
        }
    }

    /**
     * It will show an alert only if the user wrote any new note text and the text comes from user input.
     * @param onDiscard lambda function for the dismiss button, to do task depending on the location.
     */
    private fun showAlertIfUserWroteANote(onDiscard: () -> Unit){
        val noteText = viewModel.noteText.value
        val isModified = viewModel.wasNoteTextModified.value
        // Blank text or unmodified text leaves at once; modified text such as "abc" shows the
        // dialog. Save sends the text captured when this check ran, not any later value.
        when(noteText.isNullOrBlank() || !isModified){
            true -> onDiscard()
            false -> context?.let {
                AlertDialog.Builder(it, R.style.DialogStyle)
                    .setMessage(R.string.exercise_notes_alert_discard_title)
                    .setPositiveButton(R.string.exercise_notes_alert_close_save) { _,_ -> viewModel.onSaveNote(noteText) }
                    .setNegativeButton(R.string.exercise_notes_alert_close_dismiss){ _,_ -> onDiscard() }
                    .show()
            }
        }
    }

    /**
     * The positive button only closes the dialog; deleting happens from the negative button, which
     * calls onDeleteNote and then dismisses.
     */
    internal fun showDeleteAlert() {
        context?.let {
            val platform = Platform()
            AlertDialog.Builder(it, R.style.DialogStyle)
                .setMessage(platform.getString(SharedRes.strings.mood_details_dialog_delete_title))
                .setPositiveButton(platform.getString(SharedRes.strings.mood_details_dialog_delete_negative)) { _,_ ->  }
                .setNegativeButton(platform.getString(SharedRes.strings.mood_details_dialog_delete_positive)){ di,_ ->
                    viewModel.onDeleteNote()
                    di.dismiss()
                }
                .show()
        }
    }

    /**
     * Read and reset by openFragment, so it affects exactly one transaction.
     */
    internal var animateBack: Boolean = false
    internal fun openFragment(fragment: Fragment){
        childFragmentManager.beginTransaction().apply {
            when (this@ExerciseNotesBottomSheetFragment.animateBack) {
                // True means backward navigation: the new screen enters from the left and the old
                // one leaves to the right; false gives the forward direction.
                true -> setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                false -> setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            // Cleared here so later forward navigations return to the default animations.
            animateBack = false
            replace(R.id.notes_fragment_container, fragment)
            commit()
        }
    }

    companion object {
        private const val KEY_EXERCISE_ID =
            "com.evleno.app.androidApp.ui.components.ExerciseNotesBottomSheetFragment.KEY_TOOL_ID"

        fun getInstance(exerciseId:String): ExerciseNotesBottomSheetFragment {
            return ExerciseNotesBottomSheetFragment().apply {
                // Making the sheet non-cancelable stops outside taps and the back key from
                // dismissing it directly, so leaving always goes through the unsaved-note check.
                isCancelable = false
                val params = Bundle()
                params.putString(KEY_EXERCISE_ID, exerciseId)
                arguments = params
            }
        }
    }

}
