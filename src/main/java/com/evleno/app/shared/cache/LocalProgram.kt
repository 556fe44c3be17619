/*
 * Holds one program's data as an immutable data class; moduleIds, takeAways and focusTopics are
 * plain strings, and subtitle is the only field that may be null.
 */
package com.evleno.app.shared.cache

data class LocalProgram(
    val id: String,
    val title: String,
    val subtitle: String?,
    val duration: String,
    val overview: String,
    val modulesCount: Int,
    val sectionDuration: String,
    val takeAways: String,
    val iconUrl: String,
    val moduleIds: String,
    val relatedContent: String,
    val createdAt: String,
    val focusTopics: String
) {
    /**
     * Replaces the generated toString with a multi-line block that lists every field; a null
     * subtitle prints as the text null, and trimMargin removes the indentation through each pipe.
     */
    override fun toString(): String {
        return """
            |LocalProgram [
            |  id: $id
            |  title: $title
            |  subtitle: $subtitle
            |  duration: $duration
            |  overview: $overview
            |  modulesCount: $modulesCount
            |  sectionDuration: $sectionDuration
            |  takeAways: $takeAways
            |  iconUrl: $iconUrl
            |  moduleIds: $moduleIds
            |  relatedContent: $relatedContent
            |  createdAt: $createdAt
            |  focusTopics: $focusTopics
            |]
        """.trimMargin()
    }
}
