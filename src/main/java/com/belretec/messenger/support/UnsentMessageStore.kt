/*
 * Persists unsent outgoing messages, each tagged with its conversation, as one JSON list under a
 * single key in private shared preferences. Every public operation reads the whole list through
 * loadMessages, filters it or appends to it in memory, and writes the full result back through
 * saveMessages. Nothing is cached between calls, so the stored list is the only state. Message ids
 * identify entries; conversationId only scopes lookups and clearing.
 */
package com.belretec.messenger.support

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class UnsentMessageStore(
    context: Context,
    moshi: Moshi,
) : UnsentMessageStorage {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("dixa_unsent_messages_preferences", Context.MODE_PRIVATE)
    /**
     * One adapter handles the whole list, since all entries are stored together under one key.
     */
    private val adapter: JsonAdapter<List<UnsentMessage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UnsentMessage::class.java))

    /**
     * Returns an empty list when the key is absent, when parsing throws (the error is logged), or
     * when the adapter yields null.
     */
    private fun loadMessages(): List<UnsentMessage> {
        return try {
            val string = prefs.getString(UNSENT_MESSAGES_KEY, null)
            if (string != null) {
                adapter.fromJson(string)
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            Logger2.error("can't parse saved unsent messages", throwable = e)
            emptyList()
        } ?: emptyList()
    }

    private fun saveMessages(list: List<UnsentMessage>) {
        val string = adapter.toJson(list)
        // commit = true writes synchronously, blocking the calling thread until the write
        // finishes.
        prefs.edit(commit = true) { putString(UNSENT_MESSAGES_KEY, string) }
    }

    /**
     * Both the conversation and the message id must match; returns the first match or null.
     */
    override fun findMessage(
        conversationId: String,
        messageId: String,
    ): FileDetailsSource? {
        val messages = loadMessages()
        val obj = messages.find {
            it.conversationId == conversationId && it.outgoingMessage.id == messageId
        }
        return obj?.outgoingMessage
    }

    /**
     * Results keep the stored order, which is the order in which messages were added.
     */
    override fun getMessagesForConversation(conversationId: String): List<FileDetailsSource> {
        val messages = loadMessages()
        // Filter messages for this conversation
        val filtered = mutableListOf<UnsentMessage>()
        val it = messages.iterator()
        while (it.hasNext()) {
            val element = it.next()
            if (element.conversationId == conversationId) {
                filtered += element
            }
        }
        // Map messages to objects
        val result = ArrayList<FileDetailsSource>(filtered.count())
        val it2 = filtered.iterator()
        while (it2.hasNext()) {
            result += it2.next().outgoingMessage
        }
        return result
    }

    override fun addMessage(
        message: FileDetailsSource,
        conversationId: String,
    ) {
        val messages = loadMessages()

        // The duplicate check uses the id alone, across all conversations: if m1 is stored for
        // conversation A, adding m1 for B is ignored and nothing is written.
        val existingIndex = messages.indexOfFirst { it.outgoingMessage.id == message.id }

        // Skip if message with such ID already exists
        if (existingIndex != -1) return

        val unsentMessage = UnsentMessage(
            conversationId = conversationId,
            outgoingMessage = message
        )
        val newMessages = messages + unsentMessage
        saveMessages(newMessages)
    }

    /**
     * Ids that are not stored are ignored. An empty ids list keeps every message, but the list is
     * still rewritten.
     */
    override fun deleteMessages(ids: List<String>) {
        val messages = loadMessages()
        // Filter messages that don't match any of the IDs
        val filtered = mutableListOf<UnsentMessage>()
        val it = messages.iterator()
        while (it.hasNext()) {
            val element = it.next()
            val id: String = element.outgoingMessage.id
            if (!ids.contains(id)) {
                filtered += element
            }
        }
        saveMessages(filtered)
    }

    /**
     * An unknown id leaves the list unchanged, apart from rewriting it.
     */
    override fun removeMessage(messageId: String) {
        val messages = loadMessages()
        // Filter messages that don't match the given ID
        val filtered = mutableListOf<UnsentMessage>()
        val it = messages.iterator()
        while (it.hasNext()) {
            val element = it.next()
            if (element.outgoingMessage.id != messageId) {
                filtered += element
            }
        }
        saveMessages(filtered)
    }

    override fun clearConversation(conversationId: String) {
        val messages = loadMessages()
        // Filter messages that don't belong to the specified conversation
        val filtered = mutableListOf<UnsentMessage>()
        val it = messages.iterator()
        while (it.hasNext()) {
            val element = it.next()
            if (element.conversationId != conversationId) {
                filtered += element
            }
        }
        saveMessages(filtered)
    }

    /**
     * This is the per-entry shape serialized into the stored JSON list.
     */
    private data class UnsentMessage(
        val conversationId: String,
        val outgoingMessage: FileDetailsSource,
    )

    private companion object {
        const val UNSENT_MESSAGES_KEY: String = "unsent_messages"
    }
}
