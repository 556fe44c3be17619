/*
 * Suspends while passing favourite state to a BookmarkStateCollector bound to this activity.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

internal suspend fun ModuleContentActivity.observeFavourite() {
    moduleViewModel.isFavourite.collect(BookmarkStateCollector(this))
}
