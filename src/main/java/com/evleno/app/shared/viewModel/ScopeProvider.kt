/*
 * Defines a component that supplies a coroutine scope through vmScope.
 */
package com.evleno.app.shared.viewModel

import kotlinx.coroutines.CoroutineScope

interface ScopeProvider {
    val vmScope: CoroutineScope
}
