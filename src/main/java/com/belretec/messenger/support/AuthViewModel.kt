/*
 * View model for the auth flow that keeps session modules loaded in the isolated Koin application
 * and the connectivity store connected while it lives. It passes navigation requests to the router
 * as AuthEvents. A navigator must be attached before the router can act on those events.
 */
package com.belretec.messenger.support

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authComponent: ConnectivityStore,
    private val router: AuthRouter,
) : BaseViewModel() {

    init {
        // Runs at construction, so session definitions are resolvable before any event is
        // dispatched.
        loadModules()
    }

    // Session definitions are registered in the isolated Koin application while this view model lives
    private fun loadModules() {
        val modules = arrayOf(SessionModules.modules())
        KoinHolder.koinApp.koin.loadModules(modules.asList())
        // Connecting happens only after the modules are loaded, and is cancelled if the view model
        // is cleared first.
        viewModelScope.launch {
            authComponent.connect()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Builds the module list the same way loadModules does, so the same session definitions
        // are unloaded.
        val modules = arrayOf(SessionModules.modules())
        KoinHolder.koinApp.koin.unloadModules(modules.asList())
        // viewModelScope is already cancelled by the time onCleared runs, so disconnect is
        // launched in GlobalScope to make sure it still executes.
        GlobalScope.launch {
            authComponent.disconnect()
        }
    }

    fun goBack() = router.goBack()

    fun attachNavigator(navigator: Navigator2) {
        router.attachNavigator(navigator)
    }

    fun openConversation(conversationParcelable: ConversationParcelable) {
        router.dispatch(AuthEvents.OpenConversation(conversationParcelable))
    }

    fun openHome() {
        router.dispatch(AuthEvents.OpenHome)
    }

}
