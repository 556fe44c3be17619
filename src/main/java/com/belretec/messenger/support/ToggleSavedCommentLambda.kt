/*
 * Click handler that flips the saved comment between shown and hidden. It passes true when
 * textViewSavedComment is not currently visible, along with a new SavedCommentCallback for the
 * fragment.
 */
package com.belretec.messenger.support

import android.view.View

class ToggleSavedCommentLambda(
    private val binding: CommentBinding,
    private val fragment: ArticleDialogFragment,
) : (View) -> Unit {

    override fun invoke(view: View) {
        binding.textViewSavedComment.run {
            SavedCommentToggle.toggle(
                binding = binding,
                state = visibility != View.VISIBLE,
                callback = SavedCommentCallback(fragment),
            )
        }
    }
}
