/*
 * On click, launches refresh for the feedback fragment's view model inside that view model's
 * coroutine scope.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class RefreshClickLambda(private val owner: FeedbackFragment) : Function1<View, Unit> {

    override fun invoke(it: View) {
        val viewModel = owner.viewModel
        viewModel.viewModelScope.launch {
            refresh(viewModel)
        }
    }
}
