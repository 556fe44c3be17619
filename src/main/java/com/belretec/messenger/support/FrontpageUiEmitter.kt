/*
 * Turns one front page snapshot into an InboxState.Success and emits it on the owning repository's
 * uiEvents. Along the way it trims the bulletin board, keeps only open current conversations, and
 * keeps only closed earlier conversations.
 */
package com.belretec.messenger.support

internal class FrontpageUiEmitter(private val owner: FrontpageRepository, private val state : FrontpageSnapshot) {
    suspend fun emit() {
        val boardItems = if (state.isBoardVisible) {
            // More than five items collapse to the first five plus a ShowMore carrying the
            // remaining count, so eight items give five plus ShowMore(3). When the board is not
            // visible, all items are kept and Empty is appended.
            if (state.boardItems.size > 5) {
                state.boardItems.take(5) + BoardItem.ShowMore(state.boardItems.size - 5)
            } else {
                state.boardItems
            }
        } else {
            state.boardItems + BoardItem.Empty
        }
        val event = owner.uiEvents
        val filter = state.allConversations.filter { conversationSummary ->
            conversationSummary.status == ConversationSummary.ConversationStatus.OPEN
        }
        val openPreviousConversations = state.allPreviousConversations.filter { conversationSummary ->
            conversationSummary.status == ConversationSummary.ConversationStatus.CLOSED
        }
        event.emit(InboxState.Success(uiItems = filter, previousOpConversationsItem = openPreviousConversations, bulletinBoard = boardItems))
    }
}
