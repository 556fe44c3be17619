/*
 * Holds the resource IDs that style one content type; the card background field holds a drawable,
 * not a color.
 */
package com.evleno.app.androidApp.ui.contentbrowsing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ContentTypeModel(
    @StringRes val titleContentType: Int,
    @DrawableRes val cardDefaultBackgroundColor: Int,
    @ColorRes val colorHeaderTags: Int,
    @DrawableRes val iconContentType: Int
)
