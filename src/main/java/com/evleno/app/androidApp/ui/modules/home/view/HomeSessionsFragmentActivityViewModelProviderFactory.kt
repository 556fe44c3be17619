/*
 * Returns a lambda that gives the host activity's default ViewModel factory, read only when the
 * lambda is invoked.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

fun activityViewModelProviderFactoryProducer(fragment: Fragment): () -> ViewModelProvider.Factory =
    { fragment.requireActivity().defaultViewModelProviderFactory }
