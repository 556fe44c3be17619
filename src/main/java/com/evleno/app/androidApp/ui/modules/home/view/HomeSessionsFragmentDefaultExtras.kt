/*
 * Builds a CreationExtras producer that prefers the caller's extras and otherwise uses the host
 * activity's defaults.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

fun defaultExtrasProducer(
        extrasProducer: (() -> CreationExtras?)?,
        fragment: Fragment
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
