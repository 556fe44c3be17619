/*
 * Builds one three-question MultipleRating with fixed answers and checks getResultInsights for
 * every RatingResultType. The answers are sleep=often (3 points, left out of the result),
 * stress=rarely (1) and mood=sometimes (2). Each result type turns them into a list of title/text
 * pairs: the matching score interval, a question's title and note, or an option label with its
 * statement.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.data.model.exercises.MultipleRating.Companion.RatingResultType
import org.junit.Assert.assertEquals
import org.junit.Test

/** The result page of a multi-step rating tool: what each result type makes of the answers. */
class MultipleRatingTest {
    private val rarely = RatingQuestionOption("rarely", "Rarely", 1)
    private val sometimes = RatingQuestionOption("sometimes", "Sometimes", 2)
    /**
     * This is the only excluded option, yet its 3 points still count towards SCORE's total of 6.
     */
    private val often = RatingQuestionOption("often", "Often", 3, includedInTheResult = false)
    private val questions = listOf(
        RatingQuestion("sleep", "Sleep", "I sleep badly", "Sleep note"),
        RatingQuestion("stress", "Stress", "I feel stressed", "Stress note"),
        RatingQuestion("mood", "Mood", "I feel low", "Mood note"),
    )

    private fun result(type: RatingResultType) = MultipleRating(
        "rating", "Check-in", questions = questions, options = listOf(rarely, sometimes, often), resultType = type,
        resultIntervals = listOf(RatingResultInterval("Calm", "Calm text", 0, 5), RatingResultInterval("Busy", "Busy text", 6, 9)),
        choices = hashMapOf("sleep" to often, "stress" to rarely, "mood" to sometimes),
    ).getResultInsights()

    @Test
    fun eachResultTypeReadsTheAnswersItsWay() {
        // 3 + 1 + 2 = 6 falls in the interval 6..9, bounds included
        assertEquals(listOf("Busy" to "Busy text"), result(RatingResultType.SCORE))
        // Sleep has the highest score, 3, so its title and note make up the single insight.
        assertEquals(listOf("Sleep" to "Sleep note"), result(RatingResultType.HIGHEST_SCORE))
        // the top three follow the order of the questions, not of the scores
        assertEquals(listOf("Sleep", "Stress", "Mood"), result(RatingResultType.TOP_3).map { it.first })
        // answers whose option is not included in the result are left out of the overview only
        assertEquals(setOf("Rarely" to "I feel stressed", "Sometimes" to "I feel low"), result(RatingResultType.OVERVIEW).toSet())
        // Unlike OVERVIEW, the expanded overview keeps all three answers, including the excluded
        // one.
        assertEquals(3, result(RatingResultType.EXPANDED_OVERVIEW).size)
        // NONE and FINAL_QUIZ give no insights at all.
        assertEquals(emptyList<Pair<String, String>>(), result(RatingResultType.NONE))
        assertEquals(emptyList<Pair<String, String>>(), result(RatingResultType.FINAL_QUIZ))
    }
}
