/*
 * Provides one shared lookup from content type to the title, background, header color and icon
 * resources used to render that type's cards.
 */
package com.evleno.app.androidApp.ui.contentbrowsing

import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.data.ContentType

object ContentTypeStore {

    /**
     * Built on first access and reused afterwards. The two tool types share title, background and
     * header color and differ only in icon, while JOURNEY has its own set. Looking up a type not
     * in this map returns null.
     */
    val CONTENT_TYPE_RESOURCES: Map<ContentType, ContentTypeModel> by lazy {
        mapOf(
            ContentType.TOOL_AUDIO to ContentTypeModel(
                titleContentType = R.string.content_tool_title,
                cardDefaultBackgroundColor = R.drawable.tool_rounded_background,
                colorHeaderTags = R.color.tools_header_text_dark_blue,
                iconContentType = R.drawable.icon_audio
            ),
            ContentType.TOOL_WRITTEN to ContentTypeModel(
                titleContentType = R.string.content_tool_title,
                cardDefaultBackgroundColor = R.drawable.tool_rounded_background,
                colorHeaderTags = R.color.tools_header_text_dark_blue,
                iconContentType = R.drawable.ic_pencil
            ),
            ContentType.JOURNEY to ContentTypeModel(
                titleContentType = R.string.content_journey_title,
                cardDefaultBackgroundColor = R.drawable.journey_rounded_background,
                colorHeaderTags = R.color.training_text_peach,
                iconContentType = R.drawable.ic_cube_journeys
            )
        )
    }
}
