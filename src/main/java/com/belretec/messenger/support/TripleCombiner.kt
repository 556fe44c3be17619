/*
 * Packs the enabled flag, filter selection and snapshot into one Triple, in that order.
 */
package com.belretec.messenger.support

internal suspend fun combine(
    isEnabled: Boolean,
    filter: ConversationFilter.Selection,
    snapshot: ConversationSnapshot,
): Triple<Boolean, ConversationFilter.Selection, ConversationSnapshot> =
    Triple(isEnabled, filter, snapshot)
