/*
 * Defines a closed set of six questionnaire questions, each a singleton object whose options hold
 * five answer keys in a fixed order, taken from the shared string constants in the companion.
 * Questions with the same kind of scale get lists with the same contents: the two health questions
 * use very_good to very_bad, the social and emotional ones use always to not_at_all, and the
 * stress and anxiety ones use very_strongly to not_at_all. Each class is marked for
 * kotlinx.serialization, so a question can be encoded as data.
 */
package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class SeverityScoreQuestion(
    val options: List<String>,
) {
    companion object {
        const val OPTION_VERY_GOOD = "very_good"
        const val OPTION_RATHER_GOOD = "rather_good"
        const val OPTION_SO_SO = "so_so"
        const val OPTION_BAD = "bad"
        const val OPTION_VERY_BAD = "very_bad"
        const val OPTION_ALWAYS = "always"
        const val OPTION_FREQUENTLY = "frequently"
        const val OPTION_SOMETIMES = "sometimes"
        const val OPTION_RARELY = "rarely"
        /**
         * This key ends both the frequency scale and the intensity scale, so an answer key alone
         * does not tell which question it came from.
         */
        const val OPTION_NOT_AT_ALL = "not_at_all"
        const val OPTION_VERY_STRONGLY = "very_strongly"
        const val OPTION_STRONGLY = "strongly"
        const val OPTION_MEDIUM = "medium"
        const val OPTION_LITTLE = "little"
    }

    /**
     * Options are ordered, so OPTION_SO_SO has index 2 here, the middle of five entries.
     */
    @Serializable
    object MentalHealth : SeverityScoreQuestion(
        options =
            listOf(
                OPTION_VERY_GOOD,
                OPTION_RATHER_GOOD,
                OPTION_SO_SO,
                OPTION_BAD,
                OPTION_VERY_BAD,
            ),
    )

    @Serializable
    object PhysicalHealth : SeverityScoreQuestion(
        options =
            listOf(
                OPTION_VERY_GOOD,
                OPTION_RATHER_GOOD,
                OPTION_SO_SO,
                OPTION_BAD,
                OPTION_VERY_BAD,
            ),
    )

    @Serializable
    object SocialActivities : SeverityScoreQuestion(
        options =
            listOf(
                OPTION_ALWAYS,
                OPTION_FREQUENTLY,
                OPTION_SOMETIMES,
                OPTION_RARELY,
                OPTION_NOT_AT_ALL,
            ),
    )

    @Serializable
    object EmotionalState : SeverityScoreQuestion(
        options =
            listOf(
                OPTION_ALWAYS,
                OPTION_FREQUENTLY,
                OPTION_SOMETIMES,
                OPTION_RARELY,
                OPTION_NOT_AT_ALL,
            ),
    )

    /**
     * Uses the same list contents as AnxietyLevel.
     */
    @Serializable
    object StressLevel : SeverityScoreQuestion(
        options =
            listOf(
                OPTION_VERY_STRONGLY,
                OPTION_STRONGLY,
                OPTION_MEDIUM,
                OPTION_LITTLE,
                OPTION_NOT_AT_ALL,
            ),
    )

    @Serializable
    object AnxietyLevel : SeverityScoreQuestion(
        options =
            listOf(
                OPTION_VERY_STRONGLY,
                OPTION_STRONGLY,
                OPTION_MEDIUM,
                OPTION_LITTLE,
                OPTION_NOT_AT_ALL,
            ),
    )
}
