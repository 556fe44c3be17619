/*
 * No-argument callback that expands the bulletin board content through the fragment's view model.
 */
package com.belretec.messenger.support

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ExpandBulletinBoardReference(
    private val conversationDialogFragment: ConversationDialogFragment,
) : () -> Unit {

    override fun invoke() {
        with(conversationDialogFragment.viewModel) {
            // Runs in the view model's scope, so the work continues after the click and ends when
            // the view model is cleared.
            viewModelScope.launch {
                expandBulletinBoardContent()
            }
        }
    }
}
