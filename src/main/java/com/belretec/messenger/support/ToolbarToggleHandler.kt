/*
 * Function object passing a show-or-hide flag to the fragment's toggleToolbar.
 */
package com.belretec.messenger.support

internal class ToolbarToggleHandler(private val receiver: ConversationListFragment) :
    (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        receiver.toggleToolbar(show)
    }
}
