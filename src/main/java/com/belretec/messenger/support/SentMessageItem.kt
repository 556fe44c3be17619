/*
 * List item for a message the user sent, drawn with the sent-message layout. Its avatar, time and
 * delivery-style values are read once from the TextMessage when the item is built. bind sets the
 * text and the click handler, and a MessageStateChange payload rebinds the item with the new
 * message.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.viewbinding.ViewBinding
import com.belretec.messenger.R

class SentMessageItem(
    sentMessage: TextMessage,
    internal val clickHandler: (Message) -> Unit
) : MessageItem(sentMessage) {

    override val layoutId: Int = R.layout.dixa_item_message_sent
    override val binderFunction = SentMessageBinding::bind

    override val showAvatar: Boolean = (message as TextMessage).isLast
    override val showTime: Boolean = (message as TextMessage).isMessageDetailsVisible
    override val style: DeliveryState = (message as TextMessage).deliveryState

    override fun bind(binding: ViewBinding) {
        val sentMessageBinding = binding as SentMessageBinding
        sentMessageBinding.messageText.text = (message as TextMessage).text
        setOnClick(SentMessageClickListener(this))
    }

    override fun bindPayload(payload: Any, view: View) {
        super.bindPayload(payload, view)
        // Payloads that are not a MessageStateChange carrying a TextMessage get only the
        // superclass handling.
        when (payload) {
            is MessageStateChange -> {
                when (val msg = payload.message) {
                    is TextMessage -> {
                        bindMessage(msg)
                        // This handler captures msg, so clicks report the updated message rather
                        // than the one the item was built with.
                        setOnClick {
                            clickHandler(msg)
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }
}
