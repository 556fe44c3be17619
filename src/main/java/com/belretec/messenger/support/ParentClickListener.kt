/*
 * Click handler that passes the holder item's pair and transition to onSelected, doing nothing
 * while onSelected is null.
 */
package com.belretec.messenger.support

import android.view.View

internal class ParentClickListener(
    private val parent: ArticleSourceHolder,
) : (View) -> Unit {

    override fun invoke(view: View) {
        val onSelected = parent.onSelected ?: return

        onSelected.invoke(parent.item.pair, parent.item.transition)
    }
}
