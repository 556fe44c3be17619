/*
 * Turns a remote prompt payload into one of two serializable prompt shapes, picked by the
 * payload's feature version. Version 1 keeps only the topic id list. Version 2 keeps the severity
 * flag, the promptCharacters value and the questions, which PromptQuestion converts. The payload
 * section that matches the version must be present, or conversion throws.
 */
package com.evleno.app.shared.viewModel.data.mood.prompts

import com.evleno.app.shared.data.remote.model.moodJournal.RemotePrompt
import kotlinx.serialization.Serializable

@Serializable
sealed class Prompt {
    companion object {
        private const val PROMPTS_V1: Int = 1
        private const val PROMPTS_V2: Int = 2

        /**
         * A null section for the chosen version raises IllegalStateException. Any other version,
         * such as 3, raises IllegalArgumentException.
         */
        fun fromRemotePrompt(remotePrompt: RemotePrompt): Prompt {
            return when (remotePrompt.featureVersion) {
                PROMPTS_V1 -> {
                    val v1Prompts = remotePrompt.v1Prompts
                        ?: throw IllegalStateException("Feature version was 1 but v1Prompts was null")
                    // The topic ids keep the order in which they were received, and nothing here
                    // sorts them.
                    PromptV1(sortedTopicIds = v1Prompts.topicIds)
                }

                PROMPTS_V2 -> {
                    val v2Prompts = remotePrompt.v2Prompts
                        ?: throw IllegalStateException("Feature version was 2 but v2Prompts was null")
                    val questions =
                        PromptQuestion.fromRemoteV2Questions(v2Prompts.questions)
                    PromptV2(
                        isSevereCase = v2Prompts.isSevereCase,
                        promptCharacters = v2Prompts.promptCharacters,
                        questions = questions
                    )
                }

                else -> throw IllegalArgumentException("Unknown prompt version")
            }
        }
    }

    @Serializable
    data class PromptV1(
        val sortedTopicIds: List<String>
    ) : Prompt()

    @Serializable
    data class PromptV2(
        val isSevereCase: Boolean,
        val promptCharacters: Int,
        val questions: List<PromptQuestion>
    ) : Prompt()
}
