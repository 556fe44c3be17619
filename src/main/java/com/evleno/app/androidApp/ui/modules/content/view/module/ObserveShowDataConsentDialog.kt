package com.evleno.app.androidApp.ui.modules.content.view.module

import com.evleno.app.androidApp.ui.modules.content.view.utils.ConsentDialogBuilder

import kotlinx.coroutines.flow.collectLatest

/**
 * Shows the health data consent dialog whenever the module view model
 * asks for it; accepting it records the consent on the view model.
 */
suspend fun ModuleContentActivity.observeShowDataConsentDialog() {
    // A false value shows nothing and never dismisses a dialog already open; each true value
    // builds and shows a new dialog.
    moduleViewModel.showDataConsentDialog.collectLatest { shouldShow ->
        if (shouldShow) {
            ConsentDialogBuilder(this)
                .setPositiveButton { _, _ ->
                    moduleViewModel.acceptDataHealthConsent()
                }
                .show()
        }
    }
}
