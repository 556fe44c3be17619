/*
 * Parcelable value holding an id, title, category and url, with hand-written parcel writing and
 * reading so it can be passed between Android components.
 */
package com.belretec.messenger.support

import android.os.Parcel
import android.os.Parcelable

data class FeedbackItem(
    val id: String,
    val title: String,
    val category: String,
    val url: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(title)
        writeString(category)
        writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<FeedbackItem> {

        override fun newArray(size: Int): Array<FeedbackItem?> = arrayOfNulls(size)

        /**
         * Strings are read in the same order writeToParcel writes them, so reordering either side
         * would mix up the fields; !! throws if a null string is read.
         */
        override fun createFromParcel(parcel: Parcel): FeedbackItem {
            return with(parcel) {
                FeedbackItem(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!
                )
            }
        }
    }
}
