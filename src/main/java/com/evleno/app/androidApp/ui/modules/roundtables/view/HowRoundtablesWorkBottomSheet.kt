/*
 * Bottom sheet whose content is a Compose tree inside a ComposeView. The callbacks this sheet
 * hands to Navigation only call RoundtablesLearnMoreViewModel, and the view model answers on its
 * actions flow. A LaunchedEffect turns each action into dismissing the sheet, starting a feedback
 * email or navigating the NavController. A tap therefore travels from the screen to the view
 * model, then back here as an action.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.navigation.compose.rememberNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.ComposeDestinations
import com.evleno.app.androidApp.ui.Navigation
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.utils.FEEDBACK_CONTACT_ROUNDTABLES
import com.evleno.app.shared.utils.FEEDBACK_CONTACT_ROUNDTABLES_SUBJECT
import com.evleno.app.shared.viewModel.roundtables.RoundtablesLearnMoreViewModel

/**
 * The learn-more sheet of the roundtables page. It opens on the learn-more menu, from which the
 * how-roundtables-work page is reached inside the same sheet.
 */
class HowRoundtablesWorkBottomSheet : BottomSheetDialogFragment() {

    /**
     * Built by the default factory, so RoundtablesLearnMoreViewModel needs a no-argument
     * constructor, and it lives as long as this sheet.
     */
    private val viewModel: RoundtablesLearnMoreViewModel by viewModels()

    /**
     * requireView() throws until onCreateView has returned a view, so this is first read in
     * onViewCreated.
     */
    private val composeView by lazy {
        requireView().findViewById<ComposeView>(R.id.composeView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_how_roundtables_work, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The composition is disposed when the fragment's view lifecycle is destroyed, not when
        // the ComposeView detaches.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            // Remembered across recompositions, so the effect and Navigation share one controller.
            val navController = rememberNavController()
            // Keyed on Unit, so it starts once when the content enters composition, is cancelled
            // when the content leaves, and is not restarted on recomposition.
            LaunchedEffect(Unit) {
                viewModel.actions.collect { action ->
                    when (action) {
                        RoundtablesLearnMoreViewModel.Action.Exit -> dismiss()
                        RoundtablesLearnMoreViewModel.Action.SendFeedbackClicked -> sendFeedback()
                        // Navigation to the how-it-works page happens only once the view model has
                        // emitted this action.
                        RoundtablesLearnMoreViewModel.Action.HowRoundtablesWorkClicked ->
                            navController.navigate(ComposeDestinations.HowRoundtablesWorks.path)
                        else -> Unit
                    }
                }
            }
            Navigation(
                navController = navController,
                closeBottomSheet = { viewModel.closeModalClicked() },
                sendFeedbackClicked = { viewModel.sendFeedbackClicked() },
                howRoundtablesWorkClicked = { viewModel.howRoundtableWorkClicked() },
                learnMoreUiData = viewModel.learnMoreUiData,
                howRoundtablesWorkUiData = viewModel.howTheyWorkUiData,
            )
        }
    }

    private fun sendFeedback() {
        // SENDTO with a mailto URI is meant for email apps, and the address and subject come from
        // shared constants.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$FEEDBACK_CONTACT_ROUNDTABLES?subject=$FEEDBACK_CONTACT_ROUNDTABLES_SUBJECT")
        }
        // If no app handles the mailto intent, the exception is only logged.
        try {
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            // Nothing is shown to the user in this case.
            AndroidLogger.error("Error on sending roundtables feedback email", exception)
        }
    }
}
