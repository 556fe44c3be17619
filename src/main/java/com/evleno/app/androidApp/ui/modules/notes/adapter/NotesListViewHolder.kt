/*
 * Holds one note row: both text views are looked up once at construction, and bind writes the note
 * text, a formatted creation date and a click handler that passes the note to the adapter's
 * callback.
 */
package com.evleno.app.androidApp.ui.modules.notes.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.remote.model.RemoteExerciseNote

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotesListViewHolder(
    view: View,
    val onItemClicked: ((RemoteExerciseNote) -> Unit)
) : RecyclerView.ViewHolder(view) {

    private val noteFirstLineTextView: AppCompatTextView =
        itemView.findViewById(R.id.tv_note_first_line)
    private val dateTextView: AppCompatTextView = itemView.findViewById(R.id.tv_date)

    fun bind(remoteExerciseNote: RemoteExerciseNote) {

        noteFirstLineTextView.text = remoteExerciseNote.noteContent
        // The date pattern comes from the shared string resources and is applied in the device's
        // default locale.
        val dateFormat = SimpleDateFormat(
            Platform().getString(SharedRes.strings.mood_summary_date_format),
            Locale.getDefault()
        )
        // The date view is set only when fromISOString returns a value; otherwise it keeps its
        // previous text.
        Platform().fromISOString(remoteExerciseNote.createdOn)?.let {
            dateTextView.text = dateFormat.format(Date(it))
        }
        itemView.setOnClickListener {
            onItemClicked.invoke(remoteExerciseNote)
        }
    }
}
