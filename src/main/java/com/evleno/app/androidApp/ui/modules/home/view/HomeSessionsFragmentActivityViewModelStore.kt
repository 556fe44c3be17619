/*
 * Returns a lambda that gives the host activity's ViewModelStore. requireActivity throws if the
 * lambda is called while the fragment is detached.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

fun activityViewModelStoreProducer(fragment: Fragment): () -> ViewModelStore = { fragment.requireActivity().viewModelStore }
