/*
 * Serializable body holding one exercise; its serializer is looked up in the format's contextual
 * serializers module at runtime.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class RemoteModuleCompleteExerciseRequest(
    @Contextual
    val exercise: RemoteModuleExercise
)
