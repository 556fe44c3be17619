/*
 * Exposes a settings label from the conversation DAO and forwards conversation-open requests to
 * the router.
 */
package com.belretec.messenger.support

class SettingsViewModel(
    private val settingsComponent: ConversationDao,
    private val navigationRouter: AuthRouter,
) : BaseViewModel() {
    /**
     * Read from the DAO on each access, not cached.
     */
    val settingsLabel: String
        get() = settingsComponent.settingsLabel

    fun openConversation(conversationParcelable: ConversationParcelable) {
        navigationRouter.navigate(Destination.OpenConversation(conversationParcelable))
    }
}
