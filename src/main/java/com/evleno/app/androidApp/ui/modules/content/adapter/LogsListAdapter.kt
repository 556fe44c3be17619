/*
 * Lists exercise log entries, each identified by a plain string, one exercise_log_list_item row
 * per entry. The click callback is given to every holder when it is created, so a tap reports that
 * row's string. setExerciseLogs replaces the whole list and rebinds everything.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R

class LogsListAdapter(val onItemClicked: (id: String) -> Unit) :
    RecyclerView.Adapter<LogsListViewHolder>() {

    private var logs = listOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogsListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exercise_log_list_item, parent, false)
        return LogsListViewHolder(view, onItemClicked)
    }

    override fun onBindViewHolder(holder: LogsListViewHolder, position: Int) {
        // A position outside the list leaves the holder untouched.
        logs.getOrNull(position)?.let { holder.bind(it) }
    }

    override fun getItemCount(): Int = logs.size

    fun setExerciseLogs(remoteExerciseNotes: List<String>) {
        this.logs = remoteExerciseNotes
        notifyDataSetChanged()
    }

}
