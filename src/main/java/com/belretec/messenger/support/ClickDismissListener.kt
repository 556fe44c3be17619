/*
 * Forwards a click on any view to the owning fragment's view model.
 */
package com.belretec.messenger.support

import android.view.View

internal class ClickDismissListener(private val owner: SplashFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.viewModel.onDismissClicked()
    }
}
