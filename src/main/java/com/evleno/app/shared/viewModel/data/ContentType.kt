/*
 * Resolves content type key strings to constants, defaulting unknown strings to TOOL_AUDIO.
 */
package com.evleno.app.shared.viewModel.data

enum class ContentType(val key: String) {
    TOOL_AUDIO("tool"),
    TOOL_WRITTEN("tool"),
    JOURNEY("journey"),
    MEDITATION("meditation"),
    SKILL("skill");

    companion object {
        /**
         * TOOL_AUDIO and TOOL_WRITTEN share the key "tool", and firstOrNull follows declaration
         * order, so "tool" always yields TOOL_AUDIO.
         */
        fun valueOfOrDefault(contentType: String): ContentType {
            return entries.firstOrNull { it.key == contentType } ?: TOOL_AUDIO
        }

        val all: List<ContentType>
            get() = listOf(
                TOOL_AUDIO, TOOL_WRITTEN, JOURNEY, MEDITATION
            )
    }
}
