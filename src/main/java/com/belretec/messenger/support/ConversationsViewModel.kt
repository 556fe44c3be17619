/*
 * Screen state starts as Idle and holds one of four ViewState objects. Back presses are forwarded
 * to the router except while the state is Loading.
 */
package com.belretec.messenger.support

import androidx.lifecycle.MutableLiveData

class ConversationsViewModel(private val component: EventCollector, private val navigationRouter: AuthRouter) : BaseViewModel() {
     val state : MutableLiveData<ViewState> = MutableLiveData(ViewState.Idle)

    sealed class ViewState {
        object Idle : ViewState()
        object Loading : ViewState()
        object Ready : ViewState()
        object Failed : ViewState()
    }


    fun onBackPressed() {
        if (state.value != ViewState.Loading) navigationRouter.navigateBack()
    }
}
