/*
 * Maps two article display settings to their JSON strings, with each entry's value matching its
 * @Json name.
 */
package com.belretec.messenger.support

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
internal enum class ArticleDisplayOption(val value: String) {
    @Json(name = "display-related-articles-on-the-home-page")
    DISPLAY_RELATED("display-related-articles-on-the-home-page"),

    @Json(name = "display-button-for-access-to-articles")
    DISPLAY_BUTTON("display-button-for-access-to-articles");

    companion object
}
