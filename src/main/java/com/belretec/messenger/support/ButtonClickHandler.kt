/*
 * Click listener that ignores the clicked view and calls the host fragment's view model
 * onButtonClicked.
 */
package com.belretec.messenger.support

import android.view.View

internal class ButtonClickHandler(private val host: SplashFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        host.viewModel.onButtonClicked()
    }
}
