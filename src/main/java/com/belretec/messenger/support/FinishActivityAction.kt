/*
 * Finishes the activity that hosts the given fragment whenever it is invoked, and ignores the View
 * argument.
 */
package com.belretec.messenger.support

import android.view.View

internal class FinishActivityAction(private val fragment: ConversationDialogFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        fragment.requireActivity().finish()
    }
}
