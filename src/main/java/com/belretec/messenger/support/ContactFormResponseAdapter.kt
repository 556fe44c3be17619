/*
 * Wraps the bound ChatViewModel's contact form handler as a one-argument function. invoke casts
 * the event and calls handleContactFormSubmitted. That method launches ContactFormSubmitTask in
 * viewModelScope and discards the returned Job, so callers only ever receive Unit.
 */
package com.belretec.messenger.support

import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Bound reference to ChatViewModel.onContactFormResponseSubmitted, adapted so that invoking it returns Unit.
internal class ContactFormResponseAdapter(receiver: Any?) :
    AdaptedFunctionReference(
        1,
        receiver,
        ChatViewModel::class.java,
        "onContactFormResponseSubmitted",
        "onContactFormResponseSubmitted(Lcom/belretec/messenger/chat/domain/entity/ChatUserEvent\$ContactFormResponseSubmitted;)Lkotlinx/coroutines/Job;",
        8
    ), Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    fun handleContactFormSubmitted(event: ChatUserEvent.ContactFormResponseSubmitted) {
        // This cast assumes the adapter was constructed with a ChatViewModel as its receiver.
        val viewModel = receiver as ChatViewModel
        viewModel.viewModelScope.launch(
            block = ContactFormSubmitTask(viewModel, event, null) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * A null argument or an event of another type throws at this cast, so no task is started.
     */
    override fun invoke(event: Any?): Any? {
        handleContactFormSubmitted(event as ChatUserEvent.ContactFormResponseSubmitted)
        return Unit
    }
}
