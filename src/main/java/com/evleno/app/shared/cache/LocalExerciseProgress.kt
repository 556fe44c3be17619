/*
 * Pairs a completed flag with an id, uuid and an updatedOn string.
 */
package com.evleno.app.shared.cache

data class LocalExerciseProgress(
    val id: String,
    val uuid: String,
    val completed: Boolean,
    val updatedOn: String,
) {

    /**
     * Prints one 'name: value' line per property after trimMargin.
     */
    override fun toString() = """
        |LocalExerciseProgress [
        |  id: $id
        |  uuid: $uuid
        |  completed: $completed
        |  updatedOn: $updatedOn
        |]
        """.trimMargin()
}
