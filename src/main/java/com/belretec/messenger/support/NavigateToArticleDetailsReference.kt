/*
 * Bound two-argument function reference that forwards to ChatViewModel.navigateToArticleDetails on
 * its receiver. invoke casts the receiver, so a receiver of any other type throws
 * ClassCastException.
 */
package com.belretec.messenger.support

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

internal class NavigateToArticleDetailsReference(receiver: Any?) : FunctionReferenceImpl(2, receiver, ChatViewModel::class.java, "navigateToArticleDetails", "navigateToArticleDetails(Ljava/lang/String;Ljava/lang/String;)V", 0), Function2<String?, String, Unit> {
    override fun invoke(p0: String?, p1: String) {
        (receiver as ChatViewModel).navigateToArticleDetails(p0, p1)
    }
}
