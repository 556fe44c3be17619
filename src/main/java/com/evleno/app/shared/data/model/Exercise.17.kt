package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class Exercise {
    abstract val id: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isCompleted: Boolean
    abstract val isNext: Boolean
    abstract val eType: String
    /**
     * Declared val here, but MultipleRating overrides it as var, so the map can be replaced
     * through that subtype.
     */
    abstract val choices: HashMap<String, RatingQuestionOption>

    /**
     * As a data class, equality and hashCode include choices, which is a var, so replacing it
     * after an instance goes into a hash-based set or map breaks lookups.
     */
    @Serializable
    data class MultipleRating(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = "",
        val questions: List<RatingQuestion> = emptyList(),
        val options: List<RatingQuestionOption> = emptyList(),
        val resultType: RatingResultType = RatingResultType.NONE,
        val resultIncludes: List<String> = emptyList(),
        val resultIntervals: List<RatingResultInterval> = emptyList(),
        val resultInsights: List<Pair<String, String>> = emptyList(),
        val resultText: String? = null,
        val resultTitle: String? = null,
        val resultSubtitle: String? = null,
        override var choices: HashMap<String, RatingQuestionOption> = hashMapOf()
        ) : Exercise() {

        companion object {

            // Unknown or missing names fall back to NONE.
            fun getResultTypeFromString(resultType: String?) = when(resultType) {
                "overview" -> RatingResultType.OVERVIEW
                "expanded_overview" -> RatingResultType.EXPANDED_OVERVIEW
                "final_quiz" -> RatingResultType.FINAL_QUIZ
                "highest_score" -> RatingResultType.HIGHEST_SCORE
                "none" -> RatingResultType.NONE
                "score" -> RatingResultType.SCORE
                "top_3" -> RatingResultType.TOP_3
                else -> RatingResultType.NONE
            }

            /**
             * kotlinx.serialization encodes these constants by name, so renaming one changes the
             * serialized form; getResultTypeFromString keeps its own string mapping to update
             * alongside.
             */
            enum class RatingResultType {
                OVERVIEW,
                EXPANDED_OVERVIEW,
                NONE,
                SCORE,
                HIGHEST_SCORE,
                TOP_3,
                FINAL_QUIZ,
            }
        }
    }
}
