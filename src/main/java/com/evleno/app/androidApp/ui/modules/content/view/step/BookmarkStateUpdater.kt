/*
 * Copies a selection flag onto the fragment's bookmark button, and does nothing while that button
 * is null.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

internal class BookmarkStateUpdater(
    private val fragment: AudioExerciseFragment,
) {
    fun update(selected: Boolean) {
        fragment.bookmarkButton?.isSelected = selected
    }
}
