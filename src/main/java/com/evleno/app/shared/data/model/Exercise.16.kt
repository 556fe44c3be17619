package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
abstract class Exercise {

    /**
     * Every field but id and title has a default, so a payload may omit them.
     */
    @Serializable
    data class MultipleRating(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = "multiple_rating",
        val questions: List<RatingQuestion> = arrayListOf(),
        val options: List<RatingQuestionOption> = arrayListOf(),
        val resultType: RatingResultType = RatingResultType.NONE,
        val resultIncludes: List<String> = arrayListOf(),
        val resultIntervals: List<RatingResultInterval> = arrayListOf(),
        val resultInsights: List<Pair<String, String>> = arrayListOf(),
        val resultText: String? = null,
        val resultTitle: String? = null,
        val resultSubtitle: String? = null,
        var choices: HashMap<String, RatingQuestionOption> = hashMapOf()
    ) : Exercise() {

        // True when at least one option has no text.
        fun isMinMax(): Boolean {
            // An empty options list returns false, as does any list whose options all have text.
            return options.any { it.option.isNullOrEmpty() }
        }

        fun isFinalQuiz(): Boolean {
            // Only FINAL_QUIZ counts, so the default NONE returns false.
            return resultType == RatingResultType.FINAL_QUIZ
        }

        // True when at least one option text has numOfChars or more characters.
        fun hasElementLongerThen(numOfChars: Int): Boolean {
            // An empty options list returns false. A numOfChars of zero or less returns true
            // whenever at least one option exists.
            return options.any { it.option.length >= numOfChars }
        }
    }
}
