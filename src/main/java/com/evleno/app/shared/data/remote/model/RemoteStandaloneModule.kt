/*
 * Holds one standalone module decoded from remote data by kotlinx.serialization, including its
 * nested exercises.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Missing optional keys fall back to null or an empty list, while absent required keys make
 * decoding fail.
 */
@Serializable
data class RemoteStandaloneModule(
	val id: String,
	val title: String,
	val subtitle: String? = null,
	val imageURL: String? = null,
	val focusTopics: List<String> = emptyList(),
	val duration: String? = null,
	val createdAt: String,
	val updatedAt: String,
	val contentType: String,
	val exercises: List<RemoteExercise>,
)
