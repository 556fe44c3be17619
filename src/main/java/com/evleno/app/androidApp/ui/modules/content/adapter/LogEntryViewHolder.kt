/*
 * Fills one exercise log row with the answer's title and its text, and shows a shared localized
 * placeholder string when the answer has no visible content.
 */
package com.evleno.app.androidApp.ui.modules.content.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.data.content.exercise.UiExerciseLog

class LogEntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val logTitleTextView: AppCompatTextView = view.findViewById(R.id.tv_log_title)
    private val answerLogTextView: AppCompatTextView = view.findViewById(R.id.tv_log_answer)

    fun bind(
        log: UiExerciseLog.Answer
    ) {
        logTitleTextView.text = log.title

        // isBlank matches both an empty answer and one made only of whitespace, so an answer of "
        // " shows the placeholder instead of an empty line.
        if (log.answer.isBlank()) {
            answerLogTextView.text = Platform().getString(SharedRes.strings.exercise_history_no_answer)
        } else {
            answerLogTextView.text = log.answer
        }

        itemView.setOnClickListener {

        }
    }
}
