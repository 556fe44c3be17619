/*
 * On click, passes the item's current message to the item's click handler.
 */
package com.belretec.messenger.support

import android.view.View

internal class SentMessageClickListener(private val owner: SentMessageItem) : Function1<View, Unit> {

    override fun invoke(it: View) {
        owner.clickHandler.invoke(owner.message)
    }
}
