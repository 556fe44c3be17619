/*
 * Click listener that ignores the view and calls the view model's onSecondaryButtonClicked.
 */
package com.belretec.messenger.support

import android.view.View

internal class SecondaryClickHandler(private val owner: ChatFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.viewModel.onSecondaryButtonClicked()
    }
}
