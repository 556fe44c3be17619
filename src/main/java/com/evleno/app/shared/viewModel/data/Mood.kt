/*
 * Maps stored mood keys to constants, with NOT_SELECTED for unknown text.
 */
package com.evleno.app.shared.viewModel.data

enum class Mood(val key: String) {
    NOT_SELECTED("none"),
    BAD("bad"),
    NOT_GOOD("not_good"),
    OK("ok"),
    GOOD("good"),
    GREAT("great");

    companion object {
        fun valueOfOrDefault(mood: String): Mood {
            return entries.firstOrNull { it.key == mood } ?: NOT_SELECTED
        }

        /**
         * Omits NOT_SELECTED, listing the five choosable moods from BAD to GREAT.
         */
        val all: List<Mood>
            get() = listOf(BAD, NOT_GOOD, OK, GOOD, GREAT)
    }
}
