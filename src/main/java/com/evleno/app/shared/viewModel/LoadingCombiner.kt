/*
 * Reports loading while either the tips or the modules are still loading.
 */
package com.evleno.app.shared.viewModel

private object LoadingCombiner {
    fun combine(tipsLoading: Boolean, modulesLoading: Boolean) = tipsLoading || modulesLoading
}
