/*
 * Forwards any click to the owner's onViewClicked and ignores which view was clicked.
 */
package com.belretec.messenger.support

import android.view.View

class ChatFragmentClickListener(
    private val owner: ChatFragment
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        owner.onViewClicked()
    }
}
