/*
 * Holds one module exercise's fields for encoding and decoding with kotlinx.serialization.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from input and become empty; id, title and type are
 * required.
 */
@Serializable
data class RemoteModuleExercise(
    val id: String,
    val title: String,
    val answers: Map<String, RemoteChoices> = emptyMap(),
    val answersMultiStep: Map<String, String> = emptyMap(),
    val subtitle: String = "",
    val type: String,
    val userInput: String = "",
)
