/*
 * Holds a completed flag with an id, uuid and linked exerciseId.
 */
package com.evleno.app.shared.cache

data class LocalMeditation(
    val id: String,
    val completed: Boolean,
    val uuid: String,
    val exerciseId: String,
) {

    /**
     * Prints one 'name: value' line per property after trimMargin.
     */
    override fun toString() = """
        |LocalMeditation [
        |  id: $id
        |  completed: $completed
        |  uuid: $uuid
        |  exerciseId: $exerciseId
        |]
        """.trimMargin()
}
