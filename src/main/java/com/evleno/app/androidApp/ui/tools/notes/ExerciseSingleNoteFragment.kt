/*
 * Shows and edits one exercise note for the date given in its arguments, using the
 * ExerciseNotesViewModel owned by its parent fragment. While the view is started it collects
 * openedNote and hands the note content to setUpUI, which fills the text field and decides whether
 * the save or the edit button shows. Each non-blank text change goes to onNoteTextWritten, saving
 * hides the keyboard and sends the full text to onSaveNote, and delete calls
 * onDeleteNoteButtonClicked. Create it through getInstance so the date argument is present.
 */
package com.evleno.app.androidApp.ui.tools.notes

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.viewModel.ExerciseNotesViewModel

class ExerciseSingleNoteFragment : Fragment(R.layout.fragment_exercise_new_note) {

    /**
     * requireArguments throws if the fragment was built without arguments; a bundle without the
     * key yields an empty string.
     */
    private val currentDate: String by lazy {
        requireArguments().getString(CURRENT_DATE, "")
    }
    /**
     * Scoping to the parent fragment makes this the same instance the parent and its other
     * children see; requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: ExerciseNotesViewModel by viewModels(ownerProducer = {requireParentFragment()})
    /**
     * These getters search the view on every access, so they work only while the view exists;
     * requireView throws before onCreateView or after onDestroyView.
     */
    private val dateTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_date)
    private val noteEditText: AppCompatEditText get() = requireView().findViewById(R.id.et_note)
    private val saveNoteBtn: ExtendedFloatingActionButton get() = requireView().findViewById(R.id.btn_save_note)
    private val editNoteBtn: ExtendedFloatingActionButton get() = requireView().findViewById(R.id.btn_edit_note)
    private val deleteBtn: AppCompatImageButton get() = requireView().findViewById(R.id.btn_delete)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dateTextView.text = currentDate
        // Collection pauses below STARTED and ends with the view lifecycle, so setUpUI never runs
        // against a destroyed view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.openedNote.collect{note ->
                setUpUI(note?.noteContent)
            }
        }

        noteEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //Do nothing
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //Do nothing
            }

            // Text is read from the field rather than from s; blank or whitespace-only text is not
            // forwarded, so clearing the field never reaches the view model, while setText in
            // setUpUI does forward loaded content.
            override fun afterTextChanged(s: Editable?) {
                val noteText = noteEditText.text.toString()
                if(noteText.isNotBlank())
                    viewModel.onNoteTextWritten(noteText)
            }
        })
    }

    /**
     * Runs on every openedNote emission and replaces the listeners set by earlier calls; with null
     * content the field and buttons keep their current state.
     */
    fun setUpUI(noteText: String?) {
        // If the field was focused, this runs the focus listener from an earlier call, which shows
        // save and hides edit.
        noteEditText.clearFocus()
        if (noteText != null) {
            noteEditText.setText(noteText)
            saveNoteBtn.gone()
            editNoteBtn.visible()
            deleteBtn.visible()
        }
        // Both branches show save and hide edit; only gaining focus tells the view model the note
        // is being modified.
        noteEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                viewModel.onNoteTextModified()
                saveNoteBtn.visible()
                editNoteBtn.gone()
            } else {
                saveNoteBtn.visible()
                editNoteBtn.gone()
            }
        }
        editNoteBtn.setOnClickListener {
            saveNoteBtn.visible()
            editNoteBtn.gone()
        }

        saveNoteBtn.setOnClickListener {
            // Clearing focus fires the focus listener, which shows save; the next two lines then
            // hide save and show edit, so edit is what remains.
            noteEditText.clearFocus()
            saveNoteBtn.gone()
            editNoteBtn.visible()
            // With no attached activity, or no manager returned, the keyboard is simply left as
            // is.
            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(noteEditText.rootView.windowToken, 0)
            viewModel.onSaveNote(noteEditText.text.toString())
        }

        deleteBtn.setOnClickListener {
            viewModel.onDeleteNoteButtonClicked()
        }
    }

    companion object {
        private const val CURRENT_DATE = "currentDate"
        /**
         * Stores the date in the arguments bundle so it survives fragment recreation.
         */
        fun getInstance(currentDate: String): ExerciseSingleNoteFragment {
            return ExerciseSingleNoteFragment().apply {
                arguments = bundleOf(CURRENT_DATE to currentDate)
            }
        }
    }


}
