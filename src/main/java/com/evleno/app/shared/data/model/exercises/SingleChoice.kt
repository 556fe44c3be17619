/*
 * Builds SingleChoice exercises from two sources: a remote ExerciseDAL record or a cached
 * LocalExercise row. Both factories copy the shared text fields and always set isNext to false.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getChoicesList
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

/**
 * contentType defaults to ContentType.Choice.value, so serialized instances carry that type tag
 * unless a caller overrides it.
 */
@Serializable
data class SingleChoice(
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    override val contentType: String = ContentType.Choice.value,
    val choices: List<Choice> = emptyList()
) : Exercise() {

    companion object{
        fun fromExerciseDAL(exercise: ExerciseDAL)= SingleChoice(
            id = exercise.id,
            title = exercise.title,
            subtitle = exercise.subtitle,
            recommendation = exercise.recommendation,
            choices = exercise.choices.map {
                // Choice is built from positional arguments, so the order id, text, value must
                // match its constructor.
                Choice(
                    it.choiceId,
                    it.choiceText,
                    it.choiceValue
                )
            },
            isCompleted = exercise.completedOnce,
            isNext = false
        )

         fun fromLocal(exercise: LocalExercise): Exercise{
            // Only rows whose type equals the Choice tag become SingleChoice; any other type
            // yields Exercise.empty, which is why the return type is the base Exercise.
            return if (exercise.type == ContentType.Choice.value){
                SingleChoice(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    choices = exercise.getChoicesList(),
                    isCompleted = exercise.completed,
                    isNext = false
                )
            }else Exercise.empty
        }
    }
}
