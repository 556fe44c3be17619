package com.belretec.messenger.support

/**
 * States of the inbox.
 */
sealed class InboxState {

    /**
     * A Success state with loaded data in it.
     * The loaded data is then represented by the [openConversations], [previousConversations] and [bulletinBoard]
     * properties of this State.
     *
     * @param openConversations Open [ConversationSummary]'s.
     * @param previousConversations Previous [ConversationSummary]'s.
     * @param bulletinBoard Loaded [BoardItem]'s.
     */
    data class Success(
        val openConversations: List<ConversationSummary>,
        val previousConversations: List<ConversationSummary>,
        val bulletinBoard: List<BoardItem>
    ) : InboxState() {

        /**
         * Returns the open conversations followed by the previous ones as a new list, each in its
         * own order; duplicates are kept, so 2 open plus 3 previous give 5.
         */
        fun getAllConversations() = openConversations + previousConversations
    }

    /**
     * An error state representation due to some problem occurred.
     *
     * @param reason The underlying error reason.
     */
    data class Error(
        val reason: ErrorReason
    ) : InboxState()
}
