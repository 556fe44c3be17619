/*
 * Turns each action emitted by the discovery view model into navigation from the discovery
 * activity. Card openings go back to the activity's openViewAccordingToCard. Content subpages and
 * focus-topic subpages start their own activities through those activities' intent factories. A
 * new search starts SearchResultActivity with the keyword passed as an extra.
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import android.content.Intent
import com.evleno.app.shared.viewModel.DiscoveryViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ActionsCollector(
    private val activity: DiscoveryActivity
) : FlowCollector<DiscoveryViewModel.Action> {

    /**
     * Navigates depending on the action
     */
    override suspend fun emit(value: DiscoveryViewModel.Action) {
        when (value) {
            is DiscoveryViewModel.Action.OpenCard -> {
                activity.openViewAccordingToCard(value.cardType, value.contentId)
            }

            is DiscoveryViewModel.Action.OpenContentSubpage -> {
                activity.startActivity(
                    ContentActivity.getIntent(
                        context = activity,
                        contentCategoryType = value.contentCategoryType
                    )
                )
            }

            is DiscoveryViewModel.Action.OpenFocusTopicSubpage -> {
                activity.startActivity(
                    FocusTopicSubpageActivity.getIntent(activity, value.focusTopic)
                )
            }

            is DiscoveryViewModel.Action.NewSearch -> {
                // Uses the same KEY_SEARCH_VALUE extra as the activity's search field, so the
                // results screen receives a keyword the same way from both paths.
                val intent = Intent(activity, SearchResultActivity::class.java)
                intent.putExtra(KEY_SEARCH_VALUE, value.keyword)
                activity.startActivity(intent)
            }

        }

    }

}
