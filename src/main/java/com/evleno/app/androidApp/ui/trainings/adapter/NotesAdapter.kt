/*
 * Shows a training notebook as one scrolling list in which module headers and the note entries
 * under them are mixed. The notebook is flattened into one untyped array. getItemViewType sorts
 * each element into the header or entry layout and passes the enum ordinal as the view type, which
 * onCreateViewHolder and onBindViewHolder turn back into the enum. Edit and delete taps go to the
 * two callbacks given at construction.
 */
package com.evleno.app.androidApp.ui.trainings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.shared.data.model.Notebook

class NotesAdapter(
    private val onItemEditClicked: (Notebook.Entry) -> Unit,
    private val onItemDeleteClicked: (Notebook.Entry) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The ordinal of each constant is the integer view type passed to RecyclerView, so
         * reordering constants changes which layout an integer selects.
         */
        enum class Type {
            Header,
            Entry
        }
    }

    /**
     * Holds modules, entries and possibly plain strings together, in display order, and is empty
     * until the first setNewTrainingNotebook call.
     */
    private var notes: Array<Any> = arrayOf()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (Type.values()[viewType]) {
            Type.Header -> {
                val moduleParentView = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.item_notebook_module_view,
                    viewGroup,
                    false
                )
                HeaderViewHolder(moduleParentView)
            }

            Type.Entry -> {
                val entryParentView = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.item_notebook_entry_view,
                    viewGroup,
                    false
                )
                EntryViewHolder(entryParentView)
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row, so rows for unchanged items are bound again
     * too.
     */
    fun setNewTrainingNotebook(trainingNotebook: Notebook.Training) {
        this.notes = trainingNotebook.asList.toTypedArray()
        notifyDataSetChanged()
    }

    /**
     * Everything that is not an Entry, including a plain String title, is shown with the header
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (notes[position]) {
            is Notebook.Module -> {
                Type.Header
            }
            is Notebook.Entry -> {
                Type.Entry
            }
            else -> {
                Type.Header
            }
        }.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (Type.values()[holder.itemViewType]) {
            // A header gets the no-notes message when the next item is also a module or when it is
            // the last item: for [Module A, Module B, Entry], A shows it and B does not.
            Type.Header -> {
                (holder as HeaderViewHolder).apply {
                    (notes[position] as? Notebook.Module)?.let {
                        titleTextView.text = it.title
                        // The first row has no border above it, so the list starts without a
                        // divider.
                        borderView.visibility =
                            if (position == 0) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }

                        // A module without any entries after it shows the "no notes" message
                        noNotesTextView.visibility =
                            if ((position + 1 < notes.size && notes[position + 1] is Notebook.Module) ||
                                (position == notes.size - 1 && notes[position] is Notebook.Module)) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }


                        // The same message view says why it is empty: the module does not support
                        // notes, or nothing has been written yet.
                        noNotesTextView.text = if (it.supportsNotes.not()) {
                            itemView.context.getString(R.string.training_notes_no_notes_supported_message)
                        } else {
                            itemView.context.getString(R.string.training_notes_no_notes_yet_message)
                        }
                    }
                    (notes[position] as? String)?.let {
                        titleTextView.text = it
                    }
                }
            }

            Type.Entry -> {
                // This branch is reached only when getItemViewType saw an Entry at this position,
                // so the cast holds.
                val item = notes[position] as Notebook.Entry
                (holder as EntryViewHolder).apply {
                    // Title and description are stored as HTML markup and shown as formatted text.
                    titleTextView.text = HtmlWrapper.fromHtml(item.title)
                    subtitleTextView.text = HtmlWrapper.fromHtml(item.description)
                    // An empty user input shows the same no-notes-yet text that headers use.
                    inputTextView.text = item.userInput.takeIf { it.isNotEmpty() }
                        ?: itemView.context.getString(R.string.training_notes_no_notes_yet_message)
                    dateTextView.text = item.updatedOn

                    // The edit and delete controls and the date are hidden while the entry has no
                    // update date.
                    groupControl.visibility = if (item.updatedOn.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    // Listeners are set again on every bind, so a recycled holder reports the
                    // entry now at its position rather than the one it showed before.
                    editButton.setOnClickListener {
                        onItemEditClicked.invoke(item)
                    }

                    deleteButton.setOnClickListener {
                        onItemDeleteClicked.invoke(item)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return notes.size
    }

    /**
     * Looks up its views once when it is created, so binding does not search the layout again.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.tv_title)
        val noNotesTextView: TextView = view.findViewById(R.id.tv_no_notes)
        val borderView: View = view.findViewById(R.id.border)
    }

    class EntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.tv_title)
        val subtitleTextView: TextView = view.findViewById(R.id.tv_subtitle)
        val inputTextView: TextView = view.findViewById(R.id.tv_input)
        val dateTextView: TextView = view.findViewById(R.id.tv_date)

        val editButton: ImageButton = view.findViewById(R.id.button_edit)
        val deleteButton: ImageButton = view.findViewById(R.id.button_delete)

        val groupControl: Group = view.findViewById(R.id.group_control)
    }
}
