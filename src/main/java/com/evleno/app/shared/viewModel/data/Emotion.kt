/*
 * Defines serializable emotion constants keyed by stored strings, resolves those keys with a
 * CUSTOM fallback, and groups the emotions offered for each Mood. Each group is a fixed list in a
 * fixed order, and every call to getAllFor builds a new list.
 */
package com.evleno.app.shared.viewModel.data

import kotlinx.serialization.Serializable

@Serializable
enum class Emotion(val key: String) {
    CUSTOM("custom_user_emotion"),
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
    companion object {
        /**
         * Compares against key, so "self-conscious" matches SELF_CONSCIOUS, but "self_conscious"
         * or any free text becomes CUSTOM.
         */
        fun valueOfOrDefault(emotionValue: String): Emotion {
            return entries.firstOrNull { it.key == emotionValue } ?: CUSTOM
        }
        /**
         * The when is an exhaustive expression over Mood, so adding a Mood constant needs a branch
         * here; CUSTOM is in no group.
         */
        fun getAllFor(mood: Mood): List<Emotion> = when(mood) {
            // With no mood chosen there are no emotions to offer, rather than all of them.
            Mood.NOT_SELECTED -> listOf()
            // BAD and NOT_GOOD return identical lists of the same twelve emotions in the same
            // order, so these two moods offer the same choices.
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
            // TIRED, ANXIOUS, STRESSED, SELF_CONSCIOUS, DEFLATED and FRUSTRATED also appear in the
            // BAD group, and CALM also appears in the GOOD group.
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
            // GOOD and GREAT share the same twelve entries in the same order.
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
                INSPIRED
            )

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
                INSPIRED
            )
        }
    }
}
