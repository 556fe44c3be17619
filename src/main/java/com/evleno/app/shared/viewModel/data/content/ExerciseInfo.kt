/*
 * Turns a stored exercise record into a typed view-model value, with one subclass per exercise
 * kind that carries the record's id and title. The companion's from reads the record's type,
 * compares it with each ExerciseType value in turn and builds the matching subclass. A type that
 * matches none of them raises an Exception. Empty is a placeholder that from never returns, and
 * Theory alone carries an extra flag taken from the record's audio URL.
 */
package com.evleno.app.shared.viewModel.data.content

import com.evleno.app.shared.data.model.ExerciseDAL

    /**
     * Each subclass passes its own ExerciseType to the constructor, so callers can branch on type
     * or match on the subclass; because the class is sealed, a when over ExerciseInfo can be
     * exhaustive.
     */
    sealed class ExerciseInfo(val type: ExerciseType) {

        /**
         * A single shared object with blank id and title; it appears only where other code uses it
         * directly.
         */
        object Empty : ExerciseInfo(ExerciseType.Empty) {
            override val id: String = ""
            override val title: String = ""
        }

        data class Reflection(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.Reflection)
        data class Audio(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.Audio)
        data class Meditation(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.Meditation)
        data class Partner(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.Partner)
        data class Summary(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.Summary)
        data class TextInput(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.TextInput)
        data class Choice(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.Choice)
        data class MultiStep(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.MultiStep)
        data class MultipleRating(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.MultipleRating)
        /**
         * hasAudio is the only field beyond id and title.
         */
        data class Theory(override val id: String, override val title: String, val hasAudio: Boolean) : ExerciseInfo(ExerciseType.Theory)
        data class ModuleIntroduction(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.ModuleIntroduction)
        data class ModuleSummary(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.ModuleSummary)
        data class MultipleChoice(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.MultipleChoice)
        data class MultipleText(override val id: String, override val title: String) : ExerciseInfo(ExerciseType.MultipleText)
        /**
         * Every subclass overrides these, Empty with fixed blank strings.
         */
        abstract val id: String
        abstract val title: String

        companion object {
            /**
             * Branches are tested top to bottom and the first equal value wins. A type with no
             * branch, even one equal to ExerciseType.Empty's value, throws instead of falling back
             * to Empty, so callers must handle the exception.
             */
            fun from(exercise: ExerciseDAL): ExerciseInfo {
                val exerciseType = exercise.type
                when {
                    exerciseType == ExerciseType.Audio.value ->
                        return Audio(exercise.id, exercise.title)
                    exerciseType == ExerciseType.Meditation.value ->
                        return Meditation(exercise.id, exercise.title)
                    exerciseType == ExerciseType.TextInput.value ->
                        return TextInput(exercise.id, exercise.title)
                    exerciseType == ExerciseType.Reflection.value ->
                        return Reflection(exercise.id, exercise.title)
                    exerciseType == ExerciseType.Partner.value ->
                        return Partner(exercise.id, exercise.title)
                    exerciseType == ExerciseType.Summary.value ->
                        return Summary(exercise.id, exercise.title)
                    exerciseType == ExerciseType.Choice.value ->
                        return Choice(exercise.id, exercise.title)
                    exerciseType == ExerciseType.MultiStep.value ->
                        return MultiStep(exercise.id, exercise.title)
                    exerciseType == ExerciseType.MultipleRating.value ->
                        return MultipleRating(exercise.id, exercise.title)
                    // isBlank is true for empty or whitespace-only text, so an audioURL of "  "
                    // gives hasAudio false, while "a.mp3" gives true.
                    exerciseType == ExerciseType.Theory.value ->
                        return Theory(exercise.id, exercise.title, !exercise.audioURL.isBlank())
                    exerciseType == ExerciseType.ModuleIntroduction.value ->
                        return ModuleIntroduction(exercise.id, exercise.title)
                    exerciseType == ExerciseType.ModuleSummary.value ->
                        return ModuleSummary(exercise.id, exercise.title)
                    exerciseType == ExerciseType.MultipleChoice.value ->
                        return MultipleChoice(exercise.id, exercise.title)
                    exerciseType == ExerciseType.MultipleText.value ->
                        return MultipleText(exercise.id, exercise.title)
                    else -> throw (Exception("Exercise type ${exercise.type} is not supported"))
                }
            }
        }
    }
