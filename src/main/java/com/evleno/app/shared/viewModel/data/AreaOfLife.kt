/*
 * Maps stored area-of-life key strings to constants of a serializable enum, falling back to CUSTOM
 * for unknown keys and exposing the list of preset areas.
 */
package com.evleno.app.shared.viewModel.data

import kotlinx.serialization.Serializable

@Serializable
enum class AreaOfLife(val key: String) {
    CUSTOM("custom_user_area_of_life"),
    SOCIAL_LIFE("social life"),
    WORK("work"),
    ROMANTIC_RELATIONSHIPS("romantic relationships"),
    FOOD("food"),
    SLEEP("sleep"),
    EXERCISE("exercise"),
    HOBBIES("hobbies"),
    FAMILY("family"),
    SPIRITUALITY("spirituality"),
    LEARNING("learning"),
    NEWS("news"),
    FINANCES("finances"),
    HOLIDAYS("holidays"),
    SOCIAL_MEDIA("social media");

    companion object {
        /**
         * Matches on key, not the constant name: "social life" gives SOCIAL_LIFE, while
         * "SOCIAL_LIFE" or any free text gives CUSTOM.
         */
        fun valueOfOrDefault(areaOfLifeKey: String): AreaOfLife {
            return entries.firstOrNull { it.key == areaOfLifeKey } ?: CUSTOM
        }

        /**
         * Leaves out CUSTOM, listing only the fourteen preset areas.
         */
        val all: List<AreaOfLife>
            get() = listOf(
                SOCIAL_LIFE,
                WORK,
                ROMANTIC_RELATIONSHIPS,
                FOOD,
                SLEEP,
                EXERCISE,
                HOBBIES,
                FAMILY,
                SPIRITUALITY,
                LEARNING,
                NEWS,
                FINANCES,
                HOLIDAYS,
                SOCIAL_MEDIA
            )
    }
}
