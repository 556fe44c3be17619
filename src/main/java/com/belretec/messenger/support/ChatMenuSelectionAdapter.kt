/*
 * Turns a chat menu response event into a coroutine on the bound ChatViewModel. invoke casts its
 * untyped argument and passes it to handleChatMenuSelected. That method launches
 * ChatMenuSubmitTask in viewModelScope and returns without waiting for it.
 */
package com.belretec.messenger.support

import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Bound reference to ChatViewModel.onChatMenuSelected; launches the menu submission in the view model scope.
internal class ChatMenuSelectionAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ChatViewModel::class.java,
        "onChatMenuSelected",
        "onChatMenuSelected(Lcom/belretec/messenger/chat/domain/entity/ChatUserEvent\$ChatMenuResponseSubmitted;)V",
        0
    ), Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    fun handleChatMenuSelected(event: ChatUserEvent.ChatMenuResponseSubmitted) {
        // The receiver is the object bound at construction, so this cast fails unless a
        // ChatViewModel was passed in.
        val viewModel = receiver as ChatViewModel
        viewModel.viewModelScope.launch(
            block = ChatMenuSubmitTask(viewModel, event, null) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Returns Unit whatever the task later does. An argument of any other type throws here before
     * anything is launched.
     */
    override fun invoke(event: Any?): Any? {
        handleChatMenuSelected(event as ChatUserEvent.ChatMenuResponseSubmitted)
        return Unit
    }
}
