/*
 * Closed set of progress results that StepNavigationCoordinator.nextStep receives for saving: six
 * stateless singletons here, plus ExerciseCompleted, which carries an exercise input.
 */
package com.evleno.app.shared.contentnavigator

sealed interface ContentProgressModel {
    object ProgramCompleted : ContentProgressModel
    object ModuleCompleted : ContentProgressModel
    object MultiStepCompleted : ContentProgressModel
    object ModuleInProgramCompleted : ContentProgressModel
    object MultiStepInModuleCompleted : ContentProgressModel
    object StepInMultiStepCompleted : ContentProgressModel
}
