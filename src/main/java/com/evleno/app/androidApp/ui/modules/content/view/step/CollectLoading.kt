/*
 * Feeds each loading flag from the view model to a LoadingCollector, suspending while it collects.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

suspend fun AudioExerciseFragment.collectLoading() {
    viewModel.showLoading.collect(
        LoadingCollector(this)
    )
}
