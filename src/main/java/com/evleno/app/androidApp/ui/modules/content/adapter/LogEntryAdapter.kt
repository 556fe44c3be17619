/*
 * Shows exercise log answers, one exercise_log_entry_item row per answer, and leaves the text
 * filling to LogEntryViewHolder. The adapter starts empty and shows nothing until seLogEntries
 * supplies a list, which replaces the old one and rebinds every row.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.data.content.exercise.UiExerciseLog

class LogEntryAdapter : RecyclerView.Adapter<LogEntryViewHolder>() {

    private var logs = listOf<UiExerciseLog.Answer>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogEntryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exercise_log_entry_item, parent, false)
        return LogEntryViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogEntryViewHolder, position: Int) {
        // Positions outside the list are skipped through getOrNull.
        logs.getOrNull(position)?.let { holder.bind(it) }
    }

    override fun getItemCount(): Int = logs.size

    fun seLogEntries(logEntries: List<UiExerciseLog.Answer>) {
        this.logs = logEntries
        notifyDataSetChanged()
    }
}
