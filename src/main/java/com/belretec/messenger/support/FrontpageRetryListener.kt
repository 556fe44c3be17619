/*
 * Click handler for a frontpage retry: it makes the error include's root visible, then passes the
 * FrontpageAction.Retry value to the fragment's presenter. Any other action type fails the cast.
 */
package com.belretec.messenger.support

import android.view.View

private class FrontpageRetryListener(
    private val binding: FrontpageBinding,
    private val fragment: ConversationDialogFragment,
    private val action: FrontpageAction
) : (View) -> Unit {
    override fun invoke(it: View) {
        binding.includeFrontpageError.root.visibility = View.VISIBLE
        fragment.presenter.retry((action as FrontpageAction.Retry).value)
    }
}
