/*
 * Shows a list of exercise notes in a RecyclerView, inflating a row per note and passing the click
 * callback to each holder. setExerciseNotes replaces the whole list and redraws every row.
 */
package com.evleno.app.androidApp.ui.tools.notes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.remote.model.ExerciseNote

class NotesListAdapter (val onItemClicked: ((ExerciseNote) -> Unit))
    : RecyclerView.Adapter<NotesListViewHolder>() {

    private var exerciseNotes: List<ExerciseNote> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotesListViewHolder {
        return NotesListViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.exercise_notes_list_item, parent, false
            ), onItemClicked)
    }

    override fun onBindViewHolder(holder: NotesListViewHolder, position: Int) {
        // Positions outside the list are skipped rather than throwing.
        exerciseNotes.getOrNull(position)?.let{ item ->
            holder.bind(item)
        }
    }

    override fun getItemCount() = exerciseNotes.size

    fun setExerciseNotes(exerciseNotes: List<ExerciseNote>) {
        this.exerciseNotes = exerciseNotes
        // Every visible row rebinds, since no per-item changes are computed.
        notifyDataSetChanged()
    }
}
