/*
 * Insetter setup that applies navigation bar and status bar insets as view padding.
 */
package com.belretec.messenger.support

import dev.chrisbanes.insetter.InsetterDsl

internal object InsetterConfig : Function1<InsetterDsl, Unit> {

    override fun invoke(dsl: InsetterDsl) {
        dsl.type(navigationBars = true, statusBars = true) {
            padding()
        }
    }
}
