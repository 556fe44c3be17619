/*
 * Lists prompt questions whose whole list is replaced through setQuestions. The click callback is
 * handed to each QuestionViewHolder when it is created, not when it is bound. Binding passes each
 * question together with a flag that is true only for the row at position 0.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.data.mood.prompts.PromptQuestion

class PromptQuestionsAdapter(
    val onItemClicked: (item: PromptQuestion) -> Unit,
) :
    RecyclerView.Adapter<QuestionViewHolder>() {

    private var questions: List<PromptQuestion> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setQuestions(questions: List<PromptQuestion>) {
        this.questions = questions
        // The list is swapped without any diff, so every row is redrawn. The annotation silences
        // the lint warning for that.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_prompt_question, parent, false)
        return QuestionViewHolder(view, onItemClicked)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        // getOrNull leaves the holder unbound if the position is past the end of the current list.
        questions.getOrNull(position)?.let { holder.bind(it, position == 0) }
    }

    override fun getItemCount(): Int = questions.size
}
