/*
 * Holds one discovery result in app form, built from the remote model by
 * fromRemoteDiscoveryResult. That conversion turns the remote content type and exercise type
 * strings into the nested enums through their fromValue lookups. Those lookups accept only their
 * listed lowercase strings and throw IllegalArgumentException for anything else, null included.
 * Besides display fields, each result carries a priority and separate match counts for title,
 * subtitle and focus topics.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.remote.model.RemoteDiscoveryResult

data class DiscoveryResult(
    val id: String,
    val title: String,
    val subtitle: String? = null,
    val imageURL: String,
    val contentType: ContentType,
    val exerciseType: ExerciseType? = null,
    val focusTopics: ArrayList<String> = arrayListOf(),
    val priority: Int,
    val searchTags: ArrayList<String> = arrayListOf(),
    val titleMatches: Int,
    val subtitleMatches: Int,
    val focusTopicMatches: Int
) {
    /**
     * value is the lowercase wire string for each constant.
     */
    enum class ContentType(val value: String) {
        Exercise("exercise"), Program("program"), Module("module");

        companion object {
            /**
             * Matches exact, case-sensitive strings only, so "Exercise" or null throws.
             */
            fun fromValue(value: String?): ContentType = when (value) {
                "exercise" -> ContentType.Exercise
                "program" -> ContentType.Program
                "module" -> ContentType.Module
                else -> throw IllegalArgumentException()
            }
        }
    }

    enum class ExerciseType(val value: String) {
        Audio("audio"),
        Meditation("meditation"),
        Reflection("reflection"),
        Summary("summary"),
        TextInput("text_input");

        companion object {
            /**
             * TextInput's wire value is "text_input" with an underscore; a spelling such as
             * "textInput" throws.
             */
            fun fromValue(value: String?): ExerciseType = when (value) {
                "text_input" -> ExerciseType.TextInput
                "summary" -> ExerciseType.Summary
                "meditation" -> ExerciseType.Meditation
                "reflection" -> ExerciseType.Reflection
                "audio" -> ExerciseType.Audio
                else -> throw IllegalArgumentException()
            }
        }
    }

    companion object {
        /**
         * Missing priority and match counts become 0. A missing exercise type becomes null; a
         * missing content type is not defaulted and makes this throw.
         */
        fun fromRemoteDiscoveryResult(remoteDiscoveryResult: RemoteDiscoveryResult): DiscoveryResult {
            // exerciseType goes through ?.let, so only a non-null type reaches fromValue; a
            // non-null but unlisted type such as "video" still throws, while contentType is passed
            // to fromValue even when null.
            return DiscoveryResult(
                id = remoteDiscoveryResult.id,
                title = remoteDiscoveryResult.title,
                subtitle = remoteDiscoveryResult.subtitle,
                imageURL = remoteDiscoveryResult.imageURL,
                contentType = ContentType.fromValue(remoteDiscoveryResult.contentType),
                exerciseType = remoteDiscoveryResult.type?.let { ExerciseType.fromValue(it) },
                focusTopics = remoteDiscoveryResult.focusTopics,
                priority = remoteDiscoveryResult.priority ?: 0,
                searchTags = remoteDiscoveryResult.searchTags,
                titleMatches = remoteDiscoveryResult.titleMatches ?: 0,
                subtitleMatches = remoteDiscoveryResult.subtitleMatches ?: 0,
                focusTopicMatches = remoteDiscoveryResult.focusTopicMatches ?: 0
            )
        }
    }
}
