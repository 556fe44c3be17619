/*
 * Describes one training program together with the user's progress, completion, favourite flag and
 * related content.
 */
package com.evleno.app.shared.data.model

data class Training(
    val id: String,
    val uuid: String?,
    val title: String,
    val subtitle: String?,
    val overview: String,
    val modulesCount: Int,
    val completedModulesCount: Int,
    val sessionDuration: String,
    val takeAways: String,
    val iconUrl: String,
    val hasStarted: Boolean,
    val completed: Boolean,
    val progress: Float,
    val updatedOn: String,
    val createdAt: String,
    val focusTopics: List<String>,
    val isFavourite: Boolean,
    val relatedContent: List<String>,
) {
    /**
     * Left empty so that extension factories such as Training.fromLocal can be called on the type
     * name.
     */
    companion object
}
