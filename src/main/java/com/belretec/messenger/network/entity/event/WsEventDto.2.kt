package com.belretec.messenger.network.entity.event

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class WsEventDto {

    @JsonClass(generateAdapter = true)
    data class DeliverMessage(val payload: Payload) : WsEventDto() {
        /**
         * This empty companion gives extension functions a target on DeliverMessage.
         */
        companion object

        sealed class Sender {
            @JsonClass(generateAdapter = true)
            data class System(val id: String?, val from: String? = null, @Json(name = "subtype") val subType: String?) : Sender()

            @JsonClass(generateAdapter = true)
            data class Agent(@Json(name = "agent_id") val agentId: String) : Sender()

            @JsonClass(generateAdapter = true)
            class User : Sender() {
                /**
                 * A data class needs at least one constructor field, so User is a plain class with
                 * its equality overridden. Any two User instances are equal and share one hash,
                 * because the class holds no state.
                 */
                override fun equals(other: Any?): Boolean {
                    return other is User
                }

                override fun hashCode(): Int {
                    return javaClass.hashCode()
                }
            }
        }

        // Each payload hands its timestamp to the base constructor.
        sealed class Payload(timestamp: String?) {

            /**
             * The Payload base keeps no timestamp property of its own, so read it from the
             * subtype.
             */
            @JsonClass(generateAdapter = true)
            data class Text(
                @Json(name = "message_id") val messageId: String,
                @Json(name = "conversation_id") val conversationId: String,
                val content: Content,
                @Json(name = "timestamp") val timestamp: String?
            ) : Payload(timestamp) {
                @JsonClass(generateAdapter = true)
                data class Content(val title: String?, val text: String, val contentType: String?, val sources: List<MessageSource>? = null, val subText: String? = null)

                @JsonClass(generateAdapter = true)
                data class MessageSource(val type: SourceType, val url: String, val title: String, val articleId: String, val companyId: String) {
                    @JsonClass(generateAdapter = false)
                    enum class SourceType(val stringValue: String) {
                        @Json(name = "elevio")
                        ELEVIO("elevio"),
                        UNKNOWN("");

                        companion object
                    }
                }
            }

            @JsonClass(generateAdapter = true)
            data class Attachment(
                @Json(name = "message_id") val messageId: String,
                @Json(name = "conversation_id") val conversationId: String,
                val content: Content,
                @Json(name = "timestamp") val timestamp: String?
            ) : Payload(timestamp) {
                @JsonClass(generateAdapter = true)
                data class Content(val url: String, val name: String, @Json(name = "content_type") val contentType: String, val size: Long, val checksum: String)
            }

            @JsonClass(generateAdapter = true)
            data class CustomerSatisfactionRequest(
                @Json(name = "message_id") val messageId: String,
                @Json(name = "conversation_id") val conversationId: String,
                @Json(name = "content") val content: Content,
                @Json(name = "timestamp") val timestamp: String?
            ) : Payload(timestamp) {
                /**
                 * The followup_question_placeholder_text key maps to inputFieldHint, so renaming
                 * the property leaves the JSON key unchanged.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "rating_type") val ratingType: String,
                    @Json(name = "rating_question") val ratingQuestion: String,
                    @Json(name = "followup_question") val followUpQuestion: String,
                    @Json(name = "followup_question_placeholder_text") val inputFieldHint: String,
                    @Json(name = "thank_you_message") val thankYouMessage: String
                )
            }
        }
    }

    /**
     * This class and the ones after it are nested in WsEventDto but don't extend it. Only
     * DeliverMessage is a WsEventDto subtype.
     */
    @JsonClass(generateAdapter = true)
    data class NewConversation(val id: String, val subject: String)

    @JsonClass(generateAdapter = true)
    data class AgentAssigned(
        @Json(name = "agents")
        val agents: List<Agent>
    ) {
        @JsonClass(generateAdapter = true)
        data class Agent(
            @Json(name = "id")
            val agentId: String,
            @Json(name = "name")
            val name: String?,
            @Json(name = "profilePicture")
            val profilePicture: String?
        )
    }

    @JsonClass(generateAdapter = true)
    data class SetCustomerSatisfaction(@Json(name = "conversation_id") val conversationId: String, @Json(name = "message_id") val messageId: String, val rating: Double)

    /**
     * WaitingQueue, MessageDelivered and MessageRead have no fields and no equality override. Two
     * instances compare by identity, unlike Sender.User.
     */
    @JsonClass(generateAdapter = true)
    class WaitingQueue

    @JsonClass(generateAdapter = true)
    class NoAgents(@Json(name = "conversation_id") val conversationId: String)

    @JsonClass(generateAdapter = true)
    class MessageDelivered

    @JsonClass(generateAdapter = true)
    class MessageRead

    @JsonClass(generateAdapter = true)
    data class TypingActivity(@Json(name = "conversation_id") val conversationId: String)

    @JsonClass(generateAdapter = true)
    data class ConversationClosed(@Json(name = "conversation_id") val conversationId: String)
}
