/*
 * Defines the serializable emotions a mood entry can carry, each with a string key and a localized
 * label. translation turns a constant into display text through a shared string resource and
 * Platform. valueOfOrDefault turns a key back into a constant, with CUSTOM as the fallback.
 * getAllFor picks the emotions offered for a given Mood. Every constant except CUSTOM appears in
 * at least one of those lists, and the lists overlap between moods.
 */
package com.evleno.app.shared.viewModel.data.mood

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

import dev.icerock.moko.resources.StringResource

import kotlinx.serialization.Serializable

@Serializable
enum class Emotion(val key: String) {
    CUSTOM(""),

    EXCITED("excited"),
    ENERGETIC("energetic"),
    MOTIVATED("motivated"),

    GRATEFUL("grateful"),
    LOVED("loved"),

    CONFIDENT("confident"),

    CONTENT("content"),
    PROUD("proud"),

    HOPEFUL("hopeful"),
    CALM("calm"),

    RELIEVED("relieved"),
    INSPIRED("inspired"),

    INDIFFERENT("indifferent"),
    BORED("bored"),
    BUSY("busy"),

    TIRED("tired"),
    ANXIOUS("anxious"),
    WORRIED("worried"),
    STRESSED("stressed"),

    SELF_CONSCIOUS("self-conscious"),
    DEFLATED("deflated"),
    FRUSTRATED("frustrated"),
    MOODY("moody"),

    LONELY("lonely"),
    ANGRY("angry"),
    SAD("sad"),

    JEALOUS("jealous"),
    HURT("hurt"),
    EMPTY("empty");

    /**
     * Creates a Platform on each call and returns its string for the resource chosen below. The
     * when is exhaustive with no else branch, so a new constant must gain a mapping here before
     * the code compiles.
     */
    fun translation(): String {
        fun translationResource(): StringResource {
            return when (this) {
                CUSTOM -> SharedRes.strings.mood_emotion_feeling_other
                EXCITED -> SharedRes.strings.mood_emotion_feeling_excited
                ENERGETIC -> SharedRes.strings.mood_emotion_feeling_energetic
                MOTIVATED -> SharedRes.strings.mood_emotion_feeling_motivated
                GRATEFUL -> SharedRes.strings.mood_emotion_feeling_grateful
                LOVED -> SharedRes.strings.mood_emotion_feeling_loved
                CONFIDENT -> SharedRes.strings.mood_emotion_feeling_confident
                CONTENT -> SharedRes.strings.mood_emotion_feeling_content
                PROUD -> SharedRes.strings.mood_emotion_feeling_proud
                HOPEFUL -> SharedRes.strings.mood_emotion_feeling_hopeful
                CALM -> SharedRes.strings.mood_emotion_feeling_calm
                RELIEVED -> SharedRes.strings.mood_emotion_feeling_relieved
                INSPIRED -> SharedRes.strings.mood_emotion_feeling_inspired
                INDIFFERENT -> SharedRes.strings.mood_emotion_feeling_indifferent
                BORED -> SharedRes.strings.mood_emotion_feeling_bored
                BUSY -> SharedRes.strings.mood_emotion_feeling_busy
                TIRED -> SharedRes.strings.mood_emotion_feeling_tired
                ANXIOUS -> SharedRes.strings.mood_emotion_feeling_anxious
                WORRIED -> SharedRes.strings.mood_emotion_feeling_worried
                STRESSED -> SharedRes.strings.mood_emotion_feeling_stressed
                SELF_CONSCIOUS -> SharedRes.strings.mood_emotion_feeling_self_conscious
                DEFLATED -> SharedRes.strings.mood_emotion_feeling_deflated
                FRUSTRATED -> SharedRes.strings.mood_emotion_feeling_frustrated
                MOODY -> SharedRes.strings.mood_emotion_feeling_moody
                LONELY -> SharedRes.strings.mood_emotion_feeling_lonely
                ANGRY -> SharedRes.strings.mood_emotion_feeling_angry
                SAD -> SharedRes.strings.mood_emotion_feeling_sad
                JEALOUS -> SharedRes.strings.mood_emotion_feeling_jealous
                HURT -> SharedRes.strings.mood_emotion_feeling_hurt
                EMPTY -> SharedRes.strings.mood_emotion_feeling_empty
            }
        }

        return Platform().getString(translationResource())
    }

    companion object {
        /**
         * Returns a new list on each call and keeps each list in the order written. NOT_SELECTED
         * gives an empty list, and every other mood gives exactly twelve constants. CUSTOM is
         * never included in any list.
         */
        fun getAllFor(mood: Mood): List<Emotion> {
            return when (mood) {
                // A mood that has not been chosen offers no emotions.
                Mood.NOT_SELECTED -> emptyList()
                Mood.BAD -> listOf(
                    STRESSED,
                    ANXIOUS,
                    TIRED,
                    LONELY,
                    SELF_CONSCIOUS,
                    DEFLATED,
                    ANGRY,
                    FRUSTRATED,
                    SAD,
                    JEALOUS,
                    HURT,
                    EMPTY
                )

                // Holds the same twelve emotions in the same order as BAD, so this list cannot
                // tell the two moods apart.
                Mood.NOT_GOOD -> listOf(
                    STRESSED,
                    ANXIOUS,
                    TIRED,
                    LONELY,
                    SELF_CONSCIOUS,
                    DEFLATED,
                    ANGRY,
                    FRUSTRATED,
                    SAD,
                    JEALOUS,
                    HURT,
                    EMPTY
                )

                // Mixes neutral entries with six from the BAD list (TIRED, ANXIOUS, STRESSED,
                // SELF_CONSCIOUS, DEFLATED, FRUSTRATED) and with CALM from the GOOD list.
                Mood.OK -> listOf(
                    INDIFFERENT,
                    BORED,
                    BUSY,
                    TIRED,
                    CALM,
                    ANXIOUS,
                    WORRIED,
                    STRESSED,
                    SELF_CONSCIOUS,
                    DEFLATED,
                    FRUSTRATED,
                    MOODY
                )

                Mood.GOOD -> listOf(
                    EXCITED,
                    ENERGETIC,
                    MOTIVATED,
                    GRATEFUL,
                    LOVED,
                    CONFIDENT,
                    CONTENT,
                    PROUD,
                    HOPEFUL,
                    CALM,
                    RELIEVED,
                    INSPIRED,
                )

                // Identical to GOOD's list, entry for entry.
                Mood.GREAT -> listOf(
                    EXCITED,
                    ENERGETIC,
                    MOTIVATED,
                    GRATEFUL,
                    LOVED,
                    CONFIDENT,
                    CONTENT,
                    PROUD,
                    HOPEFUL,
                    CALM,
                    RELIEVED,
                    INSPIRED,
                )
            }
        }

        /**
         * Does an exact, case-sensitive match on key across all constants. For example,
         * "self-conscious" gives SELF_CONSCIOUS, while "self_conscious" matches nothing and gives
         * CUSTOM.
         */
        fun valueOfOrDefault(emotionValue: String) =
            Emotion.values().firstOrNull { it.key == emotionValue } ?: CUSTOM
    }
}
