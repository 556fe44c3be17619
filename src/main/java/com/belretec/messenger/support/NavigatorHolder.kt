/*
 * Forwards navigation to the attached Navigator, queuing destinations while none is attached and
 * replaying them in order once one is set; goBack does nothing while detached.
 */
package com.belretec.messenger.support

class NavigatorHolder : AuthRouter {
    private var navigator: Navigator? = null
    private val pendingDestinations = mutableListOf<ChatEvents>()

    override fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        if (pendingDestinations.isNotEmpty()) {
            for (destination in pendingDestinations) {
                navigator.navigateTo(destination)
            }
            pendingDestinations.clear()
        }
    }

    override fun detachNavigator() {
        this.navigator = null
    }

    override fun navigateTo(destination: ChatEvents) {
        if (navigator != null) {
            navigator?.navigateTo(destination)
        } else {
            // Queued rather than dropped, so events raised before a navigator attaches are not
            // lost.
            pendingDestinations.add(destination)
        }
    }

    override fun goBack() {
        navigator?.goBack()
    }
}
