/*
 * Feeds every error code emitted by the view model into an ErrorCodeCollector for this fragment.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

suspend fun AudioExerciseFragment.collectErrorCodes() {
    viewModel.errorCode.collect(
        ErrorCodeCollector(this)
    )
}
