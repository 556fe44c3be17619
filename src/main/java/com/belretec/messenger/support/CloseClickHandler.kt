/*
 * Calls onCloseClicked on the owner's listener whenever a view is clicked.
 */
package com.belretec.messenger.support

import android.view.View

internal class CloseClickHandler(private val owner: CloseButtonOwner) : Function1<View, Unit> {
    override fun invoke(it: View) {
        owner.listener().onCloseClicked()
    }
}
