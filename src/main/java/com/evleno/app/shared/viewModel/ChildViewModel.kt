/*
 * Exposes the provider's coroutine scope, read on every access, never cached.
 */
package com.evleno.app.shared.viewModel

import kotlinx.coroutines.CoroutineScope

open class ChildViewModel constructor(private val scopeProvider: ScopeProvider) {
    val viewModelScope: CoroutineScope
        get() = scopeProvider.vmScope
}
