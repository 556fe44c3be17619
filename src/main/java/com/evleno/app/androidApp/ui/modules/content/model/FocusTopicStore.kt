/*
 * Translates focus-topic keys to short display text, with "all" mapped to Focus.allText.
 */
package com.evleno.app.androidApp.ui.modules.content.model

import com.evleno.app.shared.data.model.Focus

object FocusTopicStore : ValueTranslationStore {
    override fun getTranslation(value: String): String? =
        when (value) {
            "all" -> Focus.allText
            else -> Focus.getShortTextFromValue(value)
        }

}
