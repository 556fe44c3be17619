/*
 * Click callback reporting a negative reaction for the dialog's article through the dialog's
 * reaction handler.
 */
package com.belretec.messenger.support

import android.view.View

class NegativeButtonClickListener(
    private val dialog: ArticleDialogFragment,
    private val dialogItem: ArticleDetails
) : (View) -> Unit {

    override fun invoke(view: View) {
        dialog.reactionHandler().onReaction(dialogItem, Feedback.Reaction.NEGATIVE)
    }
}
