/*
 * Insetter setup block that applies the requested window insets to the view as a bottom margin
 * only.
 */
package com.belretec.messenger.support

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

internal class BottomMarginInsetter: Function1<InsetterApplyTypeDsl, Unit> {
    override fun invoke(dsl: InsetterApplyTypeDsl) {
        dsl.margin(bottom = true)
    }
}
