/*
 * Click handler that passes the holder's messageId and attachment to its callback; item must be a
 * ReceivedAttachment, otherwise the cast throws.
 */
package com.belretec.messenger.support

import android.view.View

internal class CallbackInvoker(
    private val owner: AttachmentHolder,
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Item is read when the click happens, so a holder rebound to a new item reports that
        // item.
        owner.callback.invoke(
            (owner.item as ReceivedAttachment).messageId,
            (owner.item as ReceivedAttachment).attachment,
        )
    }
}
