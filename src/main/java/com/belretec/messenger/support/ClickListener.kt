/*
 * Adapts a view click into a call of the host's onClick with the host's own item.
 */
package com.belretec.messenger.support

import android.view.View

internal class ClickListener(val host: ClickableItem) : Function1<View, Unit> {

    override fun invoke(view: View) {
        host.onClick.invoke(host.item)
    }
}
