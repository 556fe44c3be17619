/*
 * Shows the exercise note for one date and lets the user write, save, edit or delete it. The date
 * comes from the arguments set by getInstance, and the view model is shared with the parent
 * fragment. Each openedNote emission while the view is started runs setUpUI, which fills the
 * editor and reinstalls the listeners. Typing, saving and deleting are reported back to the view
 * model.
 */
package com.evleno.app.androidApp.ui.modules.notes.view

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

class ExerciseSingleNoteFragment  : Fragment(R.layout.fragment_exercise_new_note){

    companion object{
        private const val CURRENT_DATE = "currentDate"
        /**
         * Keeping the date in arguments lets the framework restore it when it recreates the
         * fragment.
         */
        fun getInstance(currentDate:String) =
            ExerciseSingleNoteFragment().apply {
                arguments = bundleOf(CURRENT_DATE to currentDate)
            }
    }

    /**
     * requireArguments throws if the fragment was created without arguments; a missing key gives
     * an empty string.
     */
    private val currentDate:String by lazy { requireArguments().getString(CURRENT_DATE, "") }
    /**
     * The parent fragment owns this view model, so sibling fragments see the same state;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: ExerciseNotesViewModel by viewModels(
        ownerProducer=::requireParentFragment
    )

    /**
     * Each of these getters looks the view up on every access, so it can only be used while the
     * view exists.
     */
    private val dateTextView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_date)
    private val noteEditText: AppCompatEditText get() =
        requireView().findViewById(R.id.et_note)
    private val saveNoteBtn: ExtendedFloatingActionButton get() =
        requireView().findViewById(R.id.btn_save_note)
    private val editNoteBtn: ExtendedFloatingActionButton get() =
        requireView().findViewById(R.id.btn_edit_note)
    private val deleteBtn: AppCompatImageButton get() =
        requireView().findViewById(R.id.btn_delete)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //set up date string
        dateTextView.text=currentDate
        //note content
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // A null note passes null, so setUpUI keeps the current text and button states and
            // only rebinds the listeners.
            viewModel.openedNote.collect{ singleNote ->
                setUpUI(singleNote?.noteContent)
            }
        }
        //report written note text
        noteEditText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { /*NOP*/ }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int)  { /*NOP*/ }
            override fun afterTextChanged(currentText: Editable?) {
                // The setText in setUpUI also fires this watcher, so a loaded note is reported
                // back too; blank text is never reported.
                val stringText = noteEditText.text.toString()
                if(stringText.isNotBlank())
                    viewModel.onNoteTextWritten(stringText)
            }
        })
    }

    private fun setUpUI(noteText: String?) {
        noteEditText.clearFocus()
        noteText?.let {
            noteEditText.setText(it)
            saveNoteBtn.gone()
            editNoteBtn.visible()
            deleteBtn.visible()
        }
        // Both branches show save and hide edit, so losing focus does not bring the edit button
        // back.
        noteEditText.setOnFocusChangeListener{_, hasFocus ->
            if(hasFocus){
                viewModel.onNoteTextModified()
                saveNoteBtn.visible()
                editNoteBtn.gone()
            }
            else{
                saveNoteBtn.visible()
                editNoteBtn.gone()
            }
        }
        editNoteBtn.setOnClickListener{
            saveNoteBtn.visible()
            editNoteBtn.gone()
        }
        saveNoteBtn.setOnClickListener {
            noteEditText.clearFocus()
            saveNoteBtn.gone()
            editNoteBtn.visible()
            // The safe cast and calls skip hiding the keyboard when the fragment has no activity.
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(noteEditText.rootView.windowToken, 0)
            // Unlike the watcher, this sends the full text even when it is blank.
            viewModel.onSaveNote(noteEditText.text.toString())
        }
        deleteBtn.setOnClickListener { viewModel.onDeleteNoteButtonClicked() }
    }

}
