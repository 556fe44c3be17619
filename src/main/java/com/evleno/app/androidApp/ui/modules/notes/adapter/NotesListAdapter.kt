/*
 * Displays exercise notes in a RecyclerView: setExerciseNotes swaps in a whole new list and
 * redraws every row, each inflated row holder receives the shared click callback, and binding
 * fills a holder from the note at its position.
 */
package com.evleno.app.androidApp.ui.modules.notes.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.remote.model.RemoteExerciseNote

class NotesListAdapter(
    val onItemClicked: ((RemoteExerciseNote) -> Unit)
) : RecyclerView.Adapter<NotesListViewHolder>() {

    /**
     * Empty until setExerciseNotes is called, so no rows show before then.
     */
    private var remoteExerciseNotes: List<RemoteExerciseNote> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotesListViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.exercise_notes_list_item, parent, false)
        return NotesListViewHolder(itemView,onItemClicked)
    }

    override fun onBindViewHolder(holder: NotesListViewHolder, position: Int) {
        // An out-of-range position leaves the holder unbound instead of throwing.
        val remoteExerciseNote = remoteExerciseNotes.getOrNull(position)
        remoteExerciseNote?.let {
            holder.bind(it)
        }
    }

    override fun getItemCount(): Int {
        return remoteExerciseNotes.size
    }

    // Set new data to the adapter
    @SuppressLint("NotifyDataSetChanged")
    fun setExerciseNotes(remoteExerciseNotes: List<RemoteExerciseNote>) {
        this.remoteExerciseNotes = remoteExerciseNotes
        notifyDataSetChanged()
    }
}
