/*
 * Fills one note row with the note content and its formatted creation date, and reports the bound
 * note when the row is tapped.
 */
package com.evleno.app.androidApp.ui.tools.notes

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.remote.model.ExerciseNote
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotesListViewHolder(view: View, val onItemClicked: ((ExerciseNote) -> Unit))
    : RecyclerView.ViewHolder(view) {

    private val noteFirstLineTextView: AppCompatTextView = itemView.findViewById(R.id.tv_note_first_line)
    private val dateTextView: AppCompatTextView = itemView.findViewById(R.id.tv_date)


    fun bind(exerciseNote: ExerciseNote) {
        // The whole note content is set; any trimming to a first line depends on the layout.
        noteFirstLineTextView.text = exerciseNote.noteContent
        // The pattern comes from resources and uses the default locale; a new formatter is built
        // on every bind.
        val sdf = SimpleDateFormat(itemView.context.getString(R.string.mood_summary_date_format), Locale.getDefault())
        val createdDateTimeStamp = Platform().fromISOString(exerciseNote.createdOn)
        // The timestamp goes into Date(Long), which takes milliseconds since the epoch; when
        // parsing returns null the text stays unchanged, so a recycled row can keep an earlier
        // note's date.
        if (createdDateTimeStamp != null) {
            dateTextView.text = sdf.format(Date(createdDateTimeStamp))
        }
        // Set on each bind, so the click always reports the note currently bound.
        itemView.setOnClickListener {
            onItemClicked.invoke(exerciseNote)
        }
    }
}
