/*
 * Reacts to each module action from the view model: Feedback opens the feedback screen for that
 * module, Exit and FinishTraining close the activity, Error shows a short toast, and Next and
 * Previous are only logged.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import android.widget.Toast
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.modules.content.view.feedback.ProgramFeedbackActivity
import com.evleno.app.shared.viewModel.ModuleContentViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ActionCollector(private val activity: ModuleContentActivity) : FlowCollector<ModuleContentViewModel.Action> {
    override suspend fun emit(action: ModuleContentViewModel.Action) {
        println("Program: Module: $action")

        when(action) {
            is ModuleContentViewModel.Action.Feedback -> {
                val intent = ProgramFeedbackActivity.getIntentForModule(activity, action.moduleId)
                activity.startActivity(intent)
                // Finishing after starting feedback takes this screen off the back stack, so
                // pressing back from feedback does not return here.
                activity.finish()
            }
            ModuleContentViewModel.Action.Exit, ModuleContentViewModel.Action.FinishTraining -> activity.finish()
            // Nothing to do here, so these actions only reach the log line above.
            ModuleContentViewModel.Action.Next, ModuleContentViewModel.Action.Previous -> {
            }
            is ModuleContentViewModel.Action.Error -> {
                // The activity stays open after an error; only the toast informs the user.
                Toast.makeText(activity, ErrorMessages.getText(activity, action.errorCode), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
