/*
 * Maps a remote topic to a topic whose questions are converted one by one with
 * PromptQuestion.fromRemote, so each top-level question keeps isFollowUp false.
 */
package com.evleno.app.shared.viewModel.data.mood.prompts

import com.evleno.app.shared.data.remote.model.moodJournal.RemotePromptTopic

data class PromptTopic(
    val id: String,
    val questions: List<PromptQuestion>,
) {
    companion object {
        fun fromRemote(remoteTopic: RemotePromptTopic): PromptTopic {
            return PromptTopic(
                id = remoteTopic.topicId,
                questions = remoteTopic.questions.map { PromptQuestion.fromRemote(it) },
            )
        }
    }
}
