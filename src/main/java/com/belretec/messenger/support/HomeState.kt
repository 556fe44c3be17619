/*
 * Result of loading the home screen: either a full Success snapshot or an Error with its reason.
 */
package com.belretec.messenger.support

import com.belretec.messenger.network.entity.settings.WidgetMode

internal sealed class HomeState {

    /**
     * Carries everything the screen renders at once: organization info, open and previous
     * conversations, bulletin items, article-search settings and the widget mode.
     */
    data class Success(
        val organizationInfo: OrganizationInfo,
        val openConversations: List<ConversationSummary>,
        val previousConversations: List<ConversationSummary>,
        val bulletinBoard: List<BoardItem>,
        val elevioIntegrationEnabled: Boolean,
        val elevioDisplayType: ArticleDisplayOption,
        val findArticlesButtonLabel: String,
        val widgetMode: WidgetMode.Mode
    ) : HomeState()

    data class Error(val reason: ErrorReason) : HomeState()

}
