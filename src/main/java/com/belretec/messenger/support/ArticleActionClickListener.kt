/*
 * Click handler that hands the value of a ViewAction.Selected action to the fragment's presenter;
 * any other action fails the cast.
 */
package com.belretec.messenger.support

import android.view.View

private class ArticleActionClickListener(
    private val fragment: ArticleDialogFragment,
    private val action: ViewAction
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.presenter.handle((action as ViewAction.Selected).value)
    }
}
