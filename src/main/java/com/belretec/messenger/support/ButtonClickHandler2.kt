/*
 * Click listener that ignores the view and calls the view model's onPrimaryButtonClicked.
 */
package com.belretec.messenger.support

import android.view.View

internal class ButtonClickHandler2(private val owner: ChatFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.viewModel.onPrimaryButtonClicked()
    }
}
