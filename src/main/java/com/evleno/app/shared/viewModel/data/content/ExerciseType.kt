/*
 * Parses exercise-type strings into singleton ExerciseType cases that reuse many of ContentType's
 * strings but have no module, program or exercise case. fromValue compares the input with each
 * case's value in turn and returns Empty when nothing matches.
 */
package com.evleno.app.shared.viewModel.data.content

sealed class ExerciseType(val value: String) {

    object TextInput : ExerciseType("text_input")

    object MultipleRating : ExerciseType("multiple_rating")

    object Audio : ExerciseType("audio")

    object MultipleText : ExerciseType("multiple_text")

    object Meditation : ExerciseType("meditation")

    object Summary : ExerciseType("summary")

    object Reflection : ExerciseType("reflection")

    object Partner : ExerciseType("partner")

    object Choice : ExerciseType("choice")

    object ModuleIntroduction : ExerciseType("module_introduction")

    object Theory : ExerciseType("theory")

    object MultiStep : ExerciseType("multistep")

    object ModuleSummary : ExerciseType("module_summary")

    object MultipleChoice : ExerciseType("multiple_choice")

    /**
     * This is the fallback from fromValue. Unlike ContentType.Unknown, it drops the unmatched
     * input string.
     */
    object Empty : ExerciseType("")

    companion object {
        /**
         * Every value is distinct, so the order of the branches does not change the result. For
         * example, "multistep" gives MultiStep, while "multi_step" or "module" gives Empty.
         */
        fun fromValue(value: String) = when {
            value == Audio.value -> Audio
            value == Meditation.value -> Meditation
            value == TextInput.value -> TextInput
            value == Reflection.value -> Reflection
            value == Partner.value -> Partner
            value == Summary.value -> Summary
            value == Choice.value -> Choice
            value == MultiStep.value -> MultiStep
            value == MultipleRating.value -> MultipleRating
            value == Theory.value -> Theory
            value == ModuleIntroduction.value -> ModuleIntroduction
            value == ModuleSummary.value -> ModuleSummary
            value == MultipleChoice.value -> MultipleChoice
            value == MultipleText.value -> MultipleText
            else -> Empty
        }
    }
}
