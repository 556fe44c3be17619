/*
 * Defines the serializable life areas a mood entry can refer to, each with a string key and a
 * localized label. valueOfOrDefault maps keys back to constants and falls back to CUSTOM.
 * translation resolves a shared string resource through Platform. all supplies every area except
 * CUSTOM.
 */
package com.evleno.app.shared.viewModel.data.mood

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

import dev.icerock.moko.resources.StringResource

import kotlinx.serialization.Serializable

@Serializable
enum class AreaOfLife(val key: String) {

    CUSTOM(""),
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

    /**
     * Creates a new Platform on each call and returns its string for the resource picked by the
     * local helper. The when has no else branch, so a new constant will not compile until it is
     * mapped here.
     */
    fun translation(): String {
        fun translationResource(): StringResource {
            return when (this) {
                CUSTOM -> SharedRes.strings.mood_area_other
                SOCIAL_LIFE -> SharedRes.strings.mood_area_social_life
                WORK -> SharedRes.strings.mood_area_work
                ROMANTIC_RELATIONSHIPS -> SharedRes.strings.mood_area_romantic_relationships
                FOOD -> SharedRes.strings.mood_area_food
                SLEEP -> SharedRes.strings.mood_area_sleep
                EXERCISE -> SharedRes.strings.mood_area_exercise
                HOBBIES -> SharedRes.strings.mood_area_hobbies
                FAMILY -> SharedRes.strings.mood_area_family
                SPIRITUALITY -> SharedRes.strings.mood_area_spirituality
                LEARNING -> SharedRes.strings.mood_area_learning
                NEWS -> SharedRes.strings.mood_area_news
                FINANCES -> SharedRes.strings.mood_area_finances
                HOLIDAYS -> SharedRes.strings.mood_area_holidays
                SOCIAL_MEDIA -> SharedRes.strings.mood_area_social_media
            }
        }

        return Platform().getString(translationResource())
    }

    companion object {
        /**
         * Returns a new list on each read, in this fixed order, holding every constant except
         * CUSTOM.
         */
        val all: List<AreaOfLife>
            get() {
                return listOf(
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

        /**
         * Does an exact, case-sensitive search of the keys, and since the keys are distinct at
         * most one constant matches. For example, "work" gives WORK, while "Work" or any unknown
         * key gives CUSTOM.
         */
        fun valueOfOrDefault(areaOfLifeKey: String) =
            AreaOfLife.values().firstOrNull { it.key == areaOfLifeKey } ?: CUSTOM
    }
}
