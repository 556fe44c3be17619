/*
 * On click, sends the typed text as a comment on the given article through sendArticleComment, run
 * in the view model's scope; blank input sends nothing.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class SendTextClickLambda(
    private val binding: ChatInputBinding,
    private val viewModelHolder: ArticleDetailsHolder,
    private val article: ArticleDetails) : Function1<View, Unit> {

    override fun invoke(it: View) {
        // The text is copied into a String before the launch, so later edits do not change what is
        // sent.
        val input = binding.inputField.text.toString()
        if (input.isNotBlank()) {
            val viewModel = viewModelHolder.viewModel
            viewModel.viewModelScope.launch {
                sendArticleComment(viewModel, article, input)
            }
        }
    }
}
