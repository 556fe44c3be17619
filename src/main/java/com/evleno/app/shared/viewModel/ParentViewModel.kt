/*
 * Base view model that exposes the moko lifecycle-bound viewModelScope as the ScopeProvider
 * coroutine scope for subclasses.
 */
package com.evleno.app.shared.viewModel

import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.CoroutineScope

open class ParentViewModel(): ViewModel(), ScopeProvider {
    override val vmScope: CoroutineScope get() = viewModelScope
}
