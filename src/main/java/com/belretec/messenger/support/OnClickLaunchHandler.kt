/*
 * On tap, asks the fragment's view model to open a new, empty conversation, launched in that view
 * model's coroutine scope.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class OnClickLaunchHandler(private val target: ConversationDialogFragment) : Function1<View, Unit> {
    override fun invoke(v: View) {
        val vm = target.viewModel
        val navigation = ChatEvents.OpenConversation(ConversationParcelable(null, isNewConversation = true))
        vm.viewModelScope.launch {
            vm.navigate(navigation)
        }
    }
}
