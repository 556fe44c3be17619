/*
 * Turns an audio player action plus per-exercise properties into a typed analytics event and
 * passes it to the injected event tracker. Callers build one Properties value per exercise,
 * through init or Empty, and pass it with each action. trackEvent picks the Event subtype from the
 * action type and copies the shared fields into it. Only the play and end-of-audio events carry an
 * audio length. The tracker is resolved lazily from the global DI container on first use, so that
 * container must be set up before the first event is tracked.
 */
package com.evleno.app.shared.utils

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import kotlinx.serialization.Serializable
import org.kodein.di.instance

object AudioTracker {

    /**
     * Delegated lookup, so the container is not touched until trackEvent first runs.
     */
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    enum class AudioEventType {
        PLAY,
        SKIP_FORWARD,
        SKIP_BACKWARD,
        PAUSE,
        END_OF_AUDIO,
    }

    @Serializable
    data class Properties(
        val exerciseId: String,
        val programId: String?,
        val exerciseType: String,
        val isStandAloneExercise: Boolean,
        val audioLength: String,
    ) {
        companion object {
            /**
             * Default that carries no exercise, no program and the non-standalone flag, for use
             * before real exercise data exists.
             */
            val Empty = Properties(
                exerciseId = "",
                programId = null,
                exerciseType = "",
                isStandAloneExercise = false,
                audioLength = ""
            )

            /**
             * Always stores isStandAloneExercise as false and a blank audioLength, so events built
             * from it report a length only when trackEvent gets audioDuration. The exercise type
             * is stored as its value string.
             */
            fun init(
                contentId: String,
                exerciseType: ExerciseType,
                programId: String? = null
            ): Properties {
                return Properties(
                    exerciseId = contentId,
                    programId = programId,
                    exerciseType = exerciseType.value,
                    isStandAloneExercise = false,
                    audioLength = ""
                )
            }
        }
    }

    /**
     * Builds exactly one event per call and logs it right away; the Properties object is only
     * read, never changed.
     */
    fun trackEvent(
        audioEventType: AudioEventType,
        audioTrackerProperties: Properties,
        audioDuration: String? = null,
    ) {
        val event =
            when (audioEventType) {
                // An explicit audioDuration wins over the stored length: with audioDuration "120"
                // the event gets "120" whatever Properties holds, and with null it falls back to
                // Properties.audioLength.
                AudioEventType.PLAY ->
                    Event.PlayAudio(
                        exerciseId = audioTrackerProperties.exerciseId,
                        programId = audioTrackerProperties.programId,
                        exerciseType = audioTrackerProperties.exerciseType,
                        isStandalone = audioTrackerProperties.isStandAloneExercise,
                        audioLength = audioDuration ?: audioTrackerProperties.audioLength,
                    )
                // The skip and pause events take no exercise type or length, only the exercise and
                // program IDs and the standalone flag.
                AudioEventType.SKIP_FORWARD ->
                    Event.SkipForward(
                        exerciseId = audioTrackerProperties.exerciseId,
                        programId = audioTrackerProperties.programId,
                        isStandalone = audioTrackerProperties.isStandAloneExercise,
                    )
                AudioEventType.SKIP_BACKWARD ->
                    Event.SkipBackward(
                        exerciseId = audioTrackerProperties.exerciseId,
                        programId = audioTrackerProperties.programId,
                        isStandalone = audioTrackerProperties.isStandAloneExercise,
                    )
                AudioEventType.PAUSE ->
                    Event.PauseAudio(
                        exerciseId = audioTrackerProperties.exerciseId,
                        programId = audioTrackerProperties.programId,
                        isStandalone = audioTrackerProperties.isStandAloneExercise,
                    )
                AudioEventType.END_OF_AUDIO ->
                    Event.EndOfAudio(
                        exerciseId = audioTrackerProperties.exerciseId,
                        programId = audioTrackerProperties.programId,
                        isStandalone = audioTrackerProperties.isStandAloneExercise,
                        audioLength = audioDuration ?: audioTrackerProperties.audioLength,
                    )
            }
        eventTracker.logEvent(event)
    }
}
