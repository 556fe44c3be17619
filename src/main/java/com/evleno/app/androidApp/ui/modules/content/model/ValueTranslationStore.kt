/*
 * Shared lookup that turns a raw key into display text, or null.
 */
package com.evleno.app.androidApp.ui.modules.content.model

interface ValueTranslationStore {
    fun getTranslation(value: String): String?
}
