/*
 * Supplies per-card-type display resources. A lazily built map goes from CardTypeShared to title
 * text, background drawable, header tag colour and an optional progress text pattern, and a
 * separate function maps CardModelUi.CardIcon to a drawable id.
 */
package com.evleno.app.androidApp.ui.modules.content.model

import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

object ContentTypeStore {
    /**
     * The map is built on first access, so the Platform strings are resolved once at that point
     * and then kept. Looking up a type not listed here returns null. Only Program and Module set
     * progressTextPattern, while Tool and Meditation leave it null.
     */
    val CONTENT_TYPE_RESOURCES: Map<CardTypeShared, ContentCardResources> by lazy {
        mapOf(
            CardTypeShared.Tool to ContentCardResources(
                titleContentType = Platform().getString(SharedRes.strings.content_card_tag_reflection),
                cardDefaultBackgroundColor = R.drawable.content_rounded_background,
                colorHeaderTags = R.color.tools_header_text_dark_blue
            ),

            CardTypeShared.Program to ContentCardResources(
              titleContentType = Platform().getString(SharedRes.strings.content_card_tag_program),
              cardDefaultBackgroundColor = R.drawable.journey_rounded_background,
              colorHeaderTags = R.color.training_text_peach,
              progressTextPattern = R.string.content_card_program_completed_pattern

            ),
            CardTypeShared.Meditation to ContentCardResources(
                titleContentType = Platform().getString(SharedRes.strings.content_card_tag_meditation),
                cardDefaultBackgroundColor = R.drawable.content_rounded_background,
                colorHeaderTags = R.color.meditation_purple
            ),
            CardTypeShared.Module to ContentCardResources(
                titleContentType = Platform().getString(SharedRes.strings.content_card_tag_lesson),
                cardDefaultBackgroundColor = R.drawable.content_rounded_background,
                colorHeaderTags = R.color.skill_yellow,
                progressTextPattern = R.string.content_card_module_completed_pattern
            )
        )
    }

    /**
     * Returns a nullable drawable id. None yields null, meaning no drawable, and each of the other
     * three icons maps to its own drawable.
     */
    fun getToolCardIcon(cardIcon: CardModelUi.CardIcon) = when (cardIcon) {
        CardModelUi.CardIcon.Pen -> R.drawable.ic_pencil
        CardModelUi.CardIcon.Headphones -> R.drawable.icon_audio
        CardModelUi.CardIcon.None -> null
        CardModelUi.CardIcon.Cube -> R.drawable.ic_cube_journeys
    }
}
