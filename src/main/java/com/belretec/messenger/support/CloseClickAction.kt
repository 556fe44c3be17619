/*
 * Turns a view click into an onCloseClicked call on the owner's listener.
 */
package com.belretec.messenger.support

import android.view.View

internal class CloseClickAction(
    private val owner: CloseButtonOwner
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        owner.listener().onCloseClicked()
    }
}
