/*
 * Converts a Prompt.PromptV2 into this serializable model, keeping its severity flag, its
 * character count and only its top-level questions.
 */
package com.evleno.app.shared.data.remote.model.moodJournal

import com.evleno.app.shared.viewModel.data.mood.prompts.Prompt
import kotlinx.serialization.Serializable

@Serializable
data class RemoteV2Prompts(
    val isSevereCase: Boolean,
    val promptCharacters: Int,
    val questions: List<RemotePromptV2Question>
){
    companion object{
        fun fromPromptV2(promptV2: Prompt.PromptV2): RemoteV2Prompts{
            // Follow-up questions are skipped as entries; each kept question pairs its text with
            // its followUp text, or with an empty string when followUp is null.
            val questions = promptV2.questions
                .filter { !it.isFollowUp }
                .map{ question ->
                RemotePromptV2Question(
                    question.text,
                    question.followUp?.text ?: ""
                )
            }
            return RemoteV2Prompts(
                isSevereCase = promptV2.isSevereCase,
                promptCharacters = promptV2.promptCharacters,
                questions = questions
            )
        }
    }
}
