/*
 * Binds one PromptQuestion into a RecyclerView row and reports taps on that row through the
 * callback passed to the constructor.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.data.mood.prompts.PromptQuestion

class QuestionViewHolder(
    view: View,
    val onItemClicked: (PromptQuestion) -> Unit
) : RecyclerView.ViewHolder(view) {
    private val questionTextView: AppCompatTextView = itemView.findViewById(R.id.tv_question_text)
    private val followUpLabel: AppCompatTextView = itemView.findViewById(R.id.tv_follow_up_label)
    private val dividerView: View = itemView.findViewById(R.id.divider)

    fun bind(question: PromptQuestion, isFistItem: Boolean) {
        questionTextView.text = question.text
        followUpLabel.visibility = if (question.isFollowUp) View.VISIBLE else View.GONE
        // The divider is shown on every row except the one flagged by isFistItem.
        dividerView.visibility = if (isFistItem) View.GONE else View.VISIBLE
        // The listener is set again on each bind, so a recycled view reports the question it shows
        // now, not one it showed before.
        itemView.setOnClickListener {
            onItemClicked(question)
        }
    }
}
