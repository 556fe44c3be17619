package com.belretec.messenger.support

import com.belretec.messenger.R

/**
 * Row for ChatItem.NewUnreadMessages. The binder and layoutResId must describe the same layout.
 */
internal class NewUnreadMessagesItem(newUnreadMessages: ChatItem.NewUnreadMessages) :
    BindableItem<DixaItemNewUnreadMessagesBinding>(newUnreadMessages) {
    override val binder =
        DixaItemNewUnreadMessagesBinding::bind
    override val layoutResId = R.layout.dixa_item_new_unread_messages

    // The layout is static, so there is nothing to bind.
    override fun bind(binding: DixaItemNewUnreadMessagesBinding) {
    }
}
