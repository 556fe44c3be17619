/*
 * Click handler that dismisses the given RedirectDialogFragment, whichever view was clicked.
 */
package com.belretec.messenger.support

import android.view.View

internal class DismissClickListener(private val dialog: RedirectDialogFragment) :
    Function1<View, Unit> {

    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
