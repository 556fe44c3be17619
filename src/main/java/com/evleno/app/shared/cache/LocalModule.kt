/*
 * Holds one module record as immutable values, with equality, hashCode and copy generated from its
 * nine constructor properties, and prints it as a labelled multi-line block.
 */
package com.evleno.app.shared.cache

data class LocalModule(
    val id: String,
    val title: String,
    val subtitle: String?,
    val exerciseIds: String,
    val duration: String,
    val imageUrl: String?,
    val focusTopics: String,
    val createdAt: String,
    val updatedAt: String
) {
    /**
     * Replaces the default data class text; trimMargin strips indentation up to each '|' and drops
     * the blank first and last lines, and a null subtitle or imageUrl prints as null.
     */
    override fun toString(): String {
        return """
          |LocalModule [
          |  id: $id
          |  title: $title
          |  subtitle: $subtitle
          |  exerciseIds: $exerciseIds
          |  duration: $duration
          |  imageUrl: $imageUrl
          |  focusTopics: $focusTopics
          |  createdAt: $createdAt
          |  updatedAt: $updatedAt
          |]
          """.trimMargin()
    }
}
