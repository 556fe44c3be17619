/*
 * Maps stored reason codes to a closed set of expert-change reasons and back to localized labels.
 * The three fixed reasons are singletons, while SomethingElse is a data class that carries free
 * text, so its equality compares that text.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

sealed class SessionExpertChangeReason(val value: String) {
    companion object {
        /**
         * Compares against each singleton's value in turn. Any other string becomes SomethingElse
         * holding that string, and null becomes SomethingElse(""). For example, "new_topics"
         * yields NewTopics.
         */
        fun fromValue(reasonValue: String?): SessionExpertChangeReason {
            return when {
                reasonValue == NotSuitable.value -> NotSuitable
                reasonValue == NoHelpWithMyTopic.value -> NoHelpWithMyTopic
                reasonValue == NewTopics.value -> NewTopics
                else -> SomethingElse(reasonValue ?: "")
            }
        }

        /**
         * Offers SomethingElse with empty text as the option for a free-text reason.
         */
        fun getAll(): List<SessionExpertChangeReason> {
            return listOf(
                NotSuitable,
                NoHelpWithMyTopic,
                NewTopics, 
                SomethingElse("")
            )
        }
    }

    object NotSuitable: SessionExpertChangeReason("not_suitable_for_me")
    object NoHelpWithMyTopic: SessionExpertChangeReason("not_help_with_my_topic")
    object NewTopics: SessionExpertChangeReason("new_topics")
    data class SomethingElse(val thoughts: String): SessionExpertChangeReason("something_else")

    /**
     * The when covers every sealed subclass, so adding a reason without a label fails to compile.
     */
    fun getText(): String {
        return when(this) {
            is NewTopics -> Platform().getString(SharedRes.strings.session_booking_change_expert_reason_option_new_topics)
            is NoHelpWithMyTopic -> Platform().getString(SharedRes.strings.session_booking_change_expert_reason_option_no_help_with_my_topic)
            is NotSuitable -> Platform().getString(SharedRes.strings.session_booking_change_expert_reason_option_not_suitable)
            is SomethingElse -> Platform().getString(SharedRes.strings.session_booking_change_expert_reason_option_something_else)
        }
    }
}
