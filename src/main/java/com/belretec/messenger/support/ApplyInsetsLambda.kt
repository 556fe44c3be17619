package com.belretec.messenger.support

import dev.chrisbanes.insetter.InsetterDsl

internal object ApplyInsetsLambda : Function1<InsetterDsl, Unit> {
    override fun invoke(receiver: InsetterDsl) {
        // Navigation bar and IME insets are both handled by a BottomMarginInsetter.
        receiver.type(navigationBars = true, ime = true, f = BottomMarginInsetter())
    }
}
