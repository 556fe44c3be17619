/*
 * Suspends while passing every module view model action to an ActionCollector.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

internal suspend fun ModuleContentActivity.observeActions() {
    moduleViewModel.actions.collect(ActionCollector(this))
}
