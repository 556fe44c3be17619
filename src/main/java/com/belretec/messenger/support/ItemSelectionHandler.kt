/*
 * Callback that forwards the bound item's message id and payload to the binder's onItemSelected
 * listener. The item is read each time the callback is invoked.
 */
package com.belretec.messenger.support

internal class ItemSelectionHandler(
    private val itemSelectionButton: ItemSelectionBinder,
) : (MessageAttachment) -> Unit {

    override fun invoke(attachment: MessageAttachment) {
        with(itemSelectionButton.item) {
            itemSelectionButton.onItemSelected.invoke(messageId, payload)
        }
    }
}
