package com.belretec.messenger.support

import android.view.View

/**
 * A click handler that sends positive feedback for [item] to the view model of [owner].
 *
 * @param owner The fragment that holds the view model.
 * @param item The article the feedback is for.
 */
internal class ConfirmClickLambda(
    private val owner: ArticleDialogFragment,
    private val item: ArticleDetails
) : (View) -> Unit {
    /**
     * The clicked view is not used; every click sends a POSITIVE reaction for item.
     */
    override fun invoke(view: View) {
        owner.viewModel.sendFeedback(item, ArticleFeedbackRequest.Reaction.POSITIVE)
    }
}
