/*
 * Parcelable agent name with an optional avatar image source.
 */
package com.belretec.messenger.support

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class DefaultAgent(
    val name: String,
    val avatarImageResource: ImageSource?,
) : Parcelable
