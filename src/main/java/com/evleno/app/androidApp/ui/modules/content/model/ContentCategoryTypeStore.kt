/*
 * Maps filter-category keys to display text. "all" and "roundtables" are special-cased, and any
 * other key goes through ContentCategoryType's card-type mapping, giving null when no category
 * matches.
 */
package com.evleno.app.androidApp.ui.modules.content.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.data.content.ContentCategoryType

object ContentCategoryTypeStore : ValueTranslationStore {
    override fun getTranslation(value: String): String? =
        when (value) {
            "all" -> ContentCategoryType.getAllText()
            "roundtables" -> Platform().getString(SharedRes.strings.content_type_filtering_pill_roundtables)
            else -> ContentCategoryType.fromContentCardTypeToFilteringCategory(value)?.getText()
        }

}
