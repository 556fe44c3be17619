/*
 * Converts remote prompt questions into display questions that may each carry one nested
 * follow-up, and checks an id against a question and its follow-up chain. The first converter
 * picks German or English text by platform language and recurses into follow-ups. The second
 * builds ids from list position and always attaches a follow-up.
 */
package com.evleno.app.shared.viewModel.data.mood.prompts

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.remote.model.moodJournal.RemotePromptQuestion
import com.evleno.app.shared.data.remote.model.moodJournal.RemotePromptV2Question
import kotlinx.serialization.Serializable

@Serializable
data class PromptQuestion(
    val id: String,
    val text: String,
    val followUp: PromptQuestion? = null,
    val isFollowUp: Boolean = false,
) {
    companion object {
        fun fromRemote(remoteQuestion: RemotePromptQuestion, isFollowUp: Boolean = false): PromptQuestion {
            // Any language value other than "de" falls back to the English text.
            val language = Platform().getStringForLanguage()
            return PromptQuestion(
                id = remoteQuestion.id,
                text = if (language == "de") remoteQuestion.de else remoteQuestion.en,
                followUp = remoteQuestion.followUp?.let { fromRemote(it, isFollowUp = true) },
                isFollowUp = isFollowUp,
            )
        }

        fun fromRemoteV2Questions(questions: List<RemotePromptV2Question>): List<PromptQuestion> {
            // Ids come from list position; for example, index 2 yields "main-2" and "follow-up-2",
            // so ids are only unique within one list.
            return questions.mapIndexed { index, question ->
                val followUp = PromptQuestion(
                    id = "follow-up-$index",
                    text = question.followUp,
                    isFollowUp = true,
                )
                PromptQuestion(
                    id = "main-$index",
                    text = question.question,
                    followUp = followUp,
                    isFollowUp = false,
                )
            }
        }
    }

    fun hasFollowUp(): Boolean = followUp != null
}

/**
 * Walks down the follow-up chain recursively and returns false once the chain ends without a
 * match.
 */
fun PromptQuestion.isIdInQuestionOrFollowUp(promptId: String): Boolean {
    return if (this.id == promptId) {
        true
    } else {
        this.followUp?.isIdInQuestionOrFollowUp(promptId) ?: false
    }
}
