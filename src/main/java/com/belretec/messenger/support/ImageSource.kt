/*
 * Parcelable image reference, either a local resource id or a remote URL; each variant's toString
 * prints a short Local or Remote label.
 */
package com.belretec.messenger.support

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

internal sealed class ImageSource : Parcelable {

    @Parcelize
    internal data class LocalImage(val imageResId: Int) : ImageSource() {

        override fun toString(): String {
            return "Local(imageResId=$imageResId)"
        }
    }

    @Parcelize
    internal data class RemoteImage(val url: String) : ImageSource() {

        override fun toString(): String {
            return "Remote(url=$url)"
        }
    }
}
