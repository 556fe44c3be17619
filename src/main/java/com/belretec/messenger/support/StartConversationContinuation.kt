package com.belretec.messenger.support

/**
 * Starts a new conversation and returns its id.
 */
class StartConversationContinuation(
    private val repository: ArticleRepository,
    private val conversationId: String
) {

    /**
     * If startConversation throws, nothing is logged and the exception reaches the caller.
     */
    suspend fun start(): String {
        val result = repository.profileStore.startConversation(conversationId)
        log("New conversation has been started, id=$result")
        return result
    }
}
