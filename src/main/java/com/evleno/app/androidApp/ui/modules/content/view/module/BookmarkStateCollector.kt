/*
 * Mirrors each emitted bookmark state onto the activity's bookmark button, with true marking it
 * selected and false clearing it.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import kotlinx.coroutines.flow.FlowCollector

class BookmarkStateCollector(private val activity: ModuleContentActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.buttonBookmark.isSelected = value
    }

}
