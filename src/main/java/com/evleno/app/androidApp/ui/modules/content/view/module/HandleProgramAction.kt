/*
 * Routes program-level actions for the module screen. Ready starts observing module data, Exit and
 * FinishProgram close the screen, Error is only printed, and Feedback opens program feedback
 * carrying both the program id and the current moduleId before finishing.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import com.evleno.app.androidApp.ui.modules.content.view.feedback.ProgramFeedbackActivity
import com.evleno.app.shared.viewModel.ProgramContentViewModel

internal suspend fun ModuleContentActivity.handleProgramAction(action: ProgramContentViewModel.Action) {
    if(action == ProgramContentViewModel.Action.Ready) {
        // Module data is observed only once the program reports Ready; any action not matched
        // below is ignored.
        observeModuleData()
    } else if(action == ProgramContentViewModel.Action.Exit || action == ProgramContentViewModel.Action.FinishProgram) {
        this.finish()
    } else if(action is ProgramContentViewModel.Action.Error) {
        println("Error: action.errorCode: ${action.errorCode}")
    } else if(action is ProgramContentViewModel.Action.Feedback) {
        val intent = ProgramFeedbackActivity.getIntentForProgram(this, action.programId, moduleId)
        startActivity(intent)
        finish()
    }
}
