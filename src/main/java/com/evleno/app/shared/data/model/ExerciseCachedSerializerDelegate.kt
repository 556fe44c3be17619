/*
 * Supplies a kotlinx.serialization SealedClassSerializer for Exercise through a function object,
 * so callers get the serializer by invoking it. The opt-in is needed because SealedClassSerializer
 * is an internal serialization API.
 */
package com.evleno.app.shared.data.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

// Builds the polymorphic serializer covering every subclass of the sealed Exercise hierarchy.
@OptIn(InternalSerializationApi::class)
internal object ExerciseCachedSerializerDelegate : () -> KSerializer<Exercise> {
    /**
     * The two arrays pair up by position: the nth class must belong with the nth serializer, so a
     * new subclass goes into both arrays at the same index. The first argument is the serial name
     * of the base type. Each call builds a new serializer instance.
     */
    override fun invoke(): KSerializer<Exercise> = SealedClassSerializer(
        "com.evleno.app.shared.data.model.Exercise",
        Exercise::class,
        arrayOf(
            Exercise.Introduction::class,
            Exercise.Summary::class,
            Exercise.AudioTheory::class,
            Exercise.TextTheory::class,
            Exercise.Audio::class,
            Exercise.TextInput::class,
            Exercise.MultiStep::class,
            Exercise.MultipleTextInput::class,
            Exercise.MultipleChoice::class,
            Exercise.Reflection::class,
            Exercise.Classification::class,
            Exercise.Partner::class,
            Exercise.MultipleRating::class,
            Exercise.Default::class,
        ),
        arrayOf(
            Exercise.Introduction.serializer(),
            Exercise.Summary.serializer(),
            Exercise.AudioTheory.serializer(),
            Exercise.TextTheory.serializer(),
            Exercise.Audio.serializer(),
            Exercise.TextInput.serializer(),
            Exercise.MultiStep.serializer(),
            Exercise.MultipleTextInput.serializer(),
            Exercise.MultipleChoice.serializer(),
            Exercise.Reflection.serializer(),
            Exercise.Classification.serializer(),
            Exercise.Partner.serializer(),
            Exercise.MultipleRating.serializer(),
            Exercise.Default.serializer(),
        )
    )
}
