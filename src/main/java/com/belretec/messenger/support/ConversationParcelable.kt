/*
 * Parcelize generates the Parcelable code. Every field is nullable and defaults to null, so
 * ConversationParcelable() with no arguments is valid.
 */
package com.belretec.messenger.support

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ConversationParcelable(
    val id: String? = null,
    val isEmpty: Boolean? = null,
    val isClosed: Boolean? = null,
    val agentName: String? = null,
    val agentAvatarUrl: String? = null,
    val agentType: String? = null
) : Parcelable
