/*
 * Shows the notes for one exercise, using an ExerciseNotesViewModel shared with the parent
 * fragment. Views are looked up lazily once the layout exists. onViewCreated attaches the adapter,
 * then starts three collectors that push the title, the empty-or-list choice and the notes into
 * those views. Both new-note buttons and item taps only forward events to the ViewModel.
 */
package com.evleno.app.androidApp.ui.modules.notes.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.notes.adapter.NotesListAdapter
import com.evleno.app.shared.viewModel.ExerciseNotesViewModel

class ExerciseNotesListFragment : Fragment(R.layout.fragment_exercise_notes_list) {

    companion object {
        fun getInstance(): ExerciseNotesListFragment {
            return ExerciseNotesListFragment()
        }
    }

    //This fragment's ViewModel is scoped to the parent fragment
    private val viewModel: ExerciseNotesViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Every lookup goes through requireView, so these properties may first be read only after the
     * layout is inflated, as onViewCreated does; reading one earlier throws.
     */
    private val emptyStateContainer by lazy {
        requireView().findViewById<LinearLayoutCompat>(R.id.empty_state_container)
    }

    private val notesListContainer by lazy {
        requireView().findViewById<CoordinatorLayout>(R.id.notes_list_container)
    }

    private val titleTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    }

    private val newNoteButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.btn_new)
    }

    private val newNoteFloatingButton by lazy {
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.btn_new_note)
    }

    private val notesRecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_notes)
    }

    /**
     * A tap on an item passes that item straight to onExistentNoteClicked.
     */
    private val notesListAdapter by lazy {
        NotesListAdapter { viewModel.onExistentNoteClicked(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notesRecyclerView.adapter = notesListAdapter
        notesRecyclerView.layoutManager = LinearLayoutManager(notesRecyclerView.context)

        // Each launchWhenStarted block is paused while the lifecycle is below STARTED and resumes
        // afterwards, so the three collectors touch views only while the fragment is started.
        lifecycleScope.launchWhenStarted {
            viewModel.exerciseTitle.collect {
                titleTextView.text = it
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.showEmpty.collect {
                // True shows only the empty state and false shows only the list, so exactly one of
                // the two containers is visible after each emission.
                if (it) {
                    emptyStateContainer.visible()
                    notesListContainer.gone()
                } else {
                    emptyStateContainer.gone()
                    notesListContainer.visible()
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.remoteExerciseNotes.collect { remoteExerciseNotes ->
                notesListAdapter.setExerciseNotes(remoteExerciseNotes)
            }
        }

        // Both buttons call the same ViewModel action.
        newNoteButton.setOnClickListener { viewModel.onNewNoteClicked() }
        newNoteFloatingButton.setOnClickListener { viewModel.onNewNoteClicked() }
    }
}
