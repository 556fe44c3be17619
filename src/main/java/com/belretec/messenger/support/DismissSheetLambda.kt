package com.belretec.messenger.support

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A click handler that dismisses the [BottomSheetDialog].
 *
 * @param dialog The dialog to dismiss.
 */
internal class DismissSheetLambda(
    private val dialog: BottomSheetDialog
) : (View) -> Unit {
    /**
     * The clicked view is ignored; only the dialog given at construction is dismissed.
     */
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
