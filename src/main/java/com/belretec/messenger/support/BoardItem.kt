/*
 * Sealed, parcelable set of board rows: an empty placeholder, a content entry with id, order,
 * title and type, or a show-more marker holding a count.
 */
package com.belretec.messenger.support

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class BoardItem : Parcelable {
    /**
     * A parcelized object carries no state, so unparceling returns the same singleton.
     */
    @Parcelize
    object Empty : BoardItem()

    @Parcelize
    data class BoardItems(
        val id: String,
        val order: Int,
        val content: String,
        val title: String,
        val contentType: String,
    ) : BoardItem()

    @Parcelize
    data class ShowMore(
        val exceededItems: Int
    ) : BoardItem()
}
