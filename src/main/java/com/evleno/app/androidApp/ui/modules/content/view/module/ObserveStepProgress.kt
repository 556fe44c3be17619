package com.evleno.app.androidApp.ui.modules.content.view.module

/**
 * Observes the module view model's step-progress updates and passes
 * each value on to the UI.
 */
suspend fun ModuleContentActivity.observeStepProgress() {
    // Uses collect, not collectLatest, so every progress value reaches setupUI in order.
    moduleViewModel.stepProgress.collect { stepProgress ->
        println("stepProgress: $stepProgress")
        setupUI(stepProgress)
    }
}
