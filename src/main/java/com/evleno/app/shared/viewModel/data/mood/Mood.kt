/*
 * Lists mood levels with string keys; all orders the selectable ones from BAD to GREAT, and from
 * and valueOfOrDefault map indices and keys back, falling back to NOT_SELECTED.
 */
package com.evleno.app.shared.viewModel.data.mood

enum class Mood(val key: String) {
    NOT_SELECTED("none"), BAD("bad"), NOT_GOOD("not_good"), OK("ok"), GOOD("good"), GREAT("great");

    companion object {
        val all: List<Mood>
            get() {
                return listOf(BAD, NOT_GOOD, OK, GOOD, GREAT)
            }


        /**
         * An out-of-range index, such as -1 or 5, gives NOT_SELECTED.
         */
        fun from(index: Int): Mood {
            return all.getOrNull(index) ?: NOT_SELECTED
        }

        fun valueOfOrDefault(mood: String) =
            Mood.values().firstOrNull { it.key == mood } ?: NOT_SELECTED
    }
}
