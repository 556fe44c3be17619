/*
 * Builds the Compose navigation graph for the roundtables screens, with one route for the
 * learn-more screen and one for the how-it-works screen. The caller owns the NavHostController and
 * supplies the UI data and click callbacks. The graph only passes these through to the views.
 */
package com.evleno.app.androidApp.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.evleno.app.androidApp.ui.modules.roundtables.view.HowRoundtablesWorkContainerView
import com.evleno.app.androidApp.ui.modules.roundtables.view.LearnMoreRoundtablesView
import com.evleno.app.shared.viewModel.roundtables.HowRoundtablesWorkUiData
import com.evleno.app.shared.viewModel.roundtables.LearMoreUiData

@Composable
fun Navigation(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    closeBottomSheet: () -> Unit,
    sendFeedbackClicked: () -> Unit,
    howRoundtablesWorkClicked: () -> Unit,
    learnMoreUiData: LearMoreUiData,
    howRoundtablesWorkUiData: HowRoundtablesWorkUiData,
) {
    // Opens on LearnMoreRoundtables; Home has no composable entry in this graph.
    NavHost(
        navController,
        startDestination = ComposeDestinations.LearnMoreRoundtables.path,
        modifier
    ) {
        composable(ComposeDestinations.LearnMoreRoundtables.path) {
            // Arguments are positional, so their order must match LearnMoreRoundtablesView's
            // parameters: how-it-works click, close, then feedback.
            LearnMoreRoundtablesView(
                learnMoreUiData, { howRoundtablesWorkClicked() }, { closeBottomSheet() }, { sendFeedbackClicked() }
            )
        }
        composable(ComposeDestinations.HowRoundtablesWorks.path) {
            // This screen gets only the close callback and no feedback or onward navigation.
            HowRoundtablesWorkContainerView({ closeBottomSheet() }, howRoundtablesWorkUiData)
        }
    }
}
