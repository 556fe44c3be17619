/*
 * Holds the conversation summaries and bulletin board items for the front page and carries them
 * across bundles through hand-written Parcelable code. writeToParcel writes each list as its count
 * followed by its elements, and CREATOR.createFromParcel reads them back in exactly that order, so
 * the two methods must change together. Equality and hashing compare both lists by content.
 */
package com.belretec.messenger.support

import android.os.Parcel
import android.os.Parcelable

class FrontpageUiItems(
        val conversationUiItem: List<ConversationSummary>,
        val bulletinBoard: List<BoardItem>
    ) : Parcelable {

    override fun toString() = "FrontpageUiItems(conversationUiItem=$conversationUiItem, bulletinBoard=$bulletinBoard)"

    /**
     * Returns 0 because neither list holds file descriptors that need special marshalling.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrontpageUiItems) return false
        if (conversationUiItem != other.conversationUiItem) return false
        if (bulletinBoard != other.bulletinBoard) return false
        return true
    }

    /**
     * Combines both list hashes as 31 times the conversations hash plus the board hash, consistent
     * with equals comparing the same two lists.
     */
    override fun hashCode(): Int {
        var result = conversationUiItem.hashCode()
        result = 31 * result + bulletinBoard.hashCode()
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(conversationUiItem.size)
        for (item in conversationUiItem) {
            out.writeParcelable(item, flags)
        }
        out.writeInt(bulletinBoard.size)
        for (item in bulletinBoard) {
            out.writeParcelable(item, flags)
        }
    }

    /**
     * The companion is named CREATOR so that Parcelable lookup finds it as a static field of that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<FrontpageUiItems> {
        /**
         * The cast to non-null element lists is unchecked, so elements read back are not checked
         * for null or type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): FrontpageUiItems {
            val conversationCount = parcel.readInt()
            val conversationUiItem = ArrayList<ConversationSummary?>(conversationCount)
            for (index in 0 until conversationCount) {
                // Each element is resolved with this class's class loader.
                conversationUiItem.add(parcel.readParcelable(FrontpageUiItems::class.java.classLoader))
            }
            val boardCount = parcel.readInt()
            val bulletinBoard = ArrayList<BoardItem?>(boardCount)
            for (index in 0 until boardCount) {
                bulletinBoard.add(parcel.readParcelable(FrontpageUiItems::class.java.classLoader))
            }
            return FrontpageUiItems(
                conversationUiItem as List<ConversationSummary>,
                bulletinBoard as List<BoardItem>
            )
        }

        override fun newArray(size: Int): Array<FrontpageUiItems?> {
            return arrayOfNulls(size)
        }
    }
}
