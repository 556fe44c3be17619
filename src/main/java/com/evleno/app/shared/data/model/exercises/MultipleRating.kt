/*
 * Models a rating exercise where each answered question id maps to the chosen option, and turns
 * those choices into headline/text insight pairs. getResultInsights picks one private helper by
 * resultType, and each helper reads the instance's questions, options and resultIntervals lists.
 * The companion builds instances from cached local records, returns null for any other content
 * type, and maps the stored result-type string to the enum.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModuleExercise
import com.evleno.app.shared.cache.LocalProgramExercise
import com.evleno.app.shared.data.local.toLocalExercise
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getQuestionsList
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getResult
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class MultipleRating(
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    override val contentType: String = ContentType.MultipleRating.value,

    val questions: List<RatingQuestion> = mutableListOf(),
    val options: List<RatingQuestionOption> = mutableListOf(),
    val resultType: RatingResultType = RatingResultType.NONE,
    val resultIncludes: List<String> = mutableListOf(),
    val resultIntervals: List<RatingResultInterval> = mutableListOf(),
    val resultInsights: List<Pair<String, String>> = mutableListOf(),
    val resultText: String? = null,
    val resultTitle: String? = null,
    val resultSubtitle: String? = null,
    // Key QuestionId, Value chosen option
    var choices: HashMap<String, RatingQuestionOption> = hashMapOf()
) : Exercise() {

    /**
     * The default argument uses the instance's current choices. NONE and FINAL_QUIZ produce no
     * insights.
     */
    fun getResultInsights(choices: Map<String, RatingQuestionOption> = this.choices): List<Pair<String, String>> {
        return when (resultType) {
            RatingResultType.SCORE -> getScoreResult(choices)
            RatingResultType.NONE -> emptyList()
            RatingResultType.HIGHEST_SCORE -> getTopResult(choices)
            RatingResultType.TOP_3 -> getTopResult(choices, 3)
            RatingResultType.OVERVIEW -> getOverviewResult(choices)
            RatingResultType.EXPANDED_OVERVIEW -> getOverviewResult(choices, true)
            RatingResultType.FINAL_QUIZ -> emptyList()
        }
    }

    private fun getOverviewResult(
        choices: Map<String, RatingQuestionOption>,
        showAllAnswers: Boolean = false
    ): List<Pair<String, String>> {
        // Only choices flagged includedInTheResult are kept, unless showAllAnswers is set. They
        // are grouped by chosen option id, so each option appears once, paired with the texts of
        // every question answered with it, joined with no separator. Example: q1 and q2 both
        // choose option a, giving one pair of a's option text and q1's text followed by q2's text.
        return choices.filter { it.value.includedInTheResult || showAllAnswers }
            .entries.groupBy { it.value.id }.map {
                // first throws if a chosen option id is missing from options. An unknown question
                // id adds an empty string instead.
                options.first { o -> o.id == it.key }.option to it.value.fold(StringBuilder()) { interpretations, choice ->
                    val choiceInterpretation = questions.find { q -> q.id == choice.key }?.text ?: ""
                    interpretations.append(choiceInterpretation)
                }.toString()
            }
    }

    /**
     * Takes the question id whose option scores highest (maxByOrNull keeps the first on ties) and
     * returns that question's headline and note. The result is empty when there are no choices or
     * the question is not found.
     */
    private fun getHighestScore(choices: HashMap<String, RatingQuestionOption>) =
        choices.maxByOrNull { it.value.score }?.key?.let {
            questions.filter { it.id != null }.find { qc -> qc.id == it }?.let {
                listOf(it.headline.orEmpty() to it.note.orEmpty())
            }
        } ?: emptyList<Pair<String, String>>()

    /**
     * Capping the subList end at choices.size avoids an out-of-range error when fewer questions
     * were answered than numOfElements.
     */
    private fun getTopResult(
        choices: Map<String, RatingQuestionOption>,
        numOfElements: Int = 1
    ) =
        choices.entries.sortedByDescending { it.value.score }
            .subList(0, minOf(numOfElements, choices.size))
            .map { it.key }.let {
                // Output follows the order of the questions list, not the score ranking. Example:
                // scores q1=2, q2=5, q3=4, q4=1 with a top 3 keep q2, q3 and q1, which are
                // returned as q1, q2, q3.
                questions.filter { qc -> it.contains(qc.id) }
                    .map { it.headline.orEmpty() to it.note.orEmpty() }
            }

    private fun getScoreResult(choices: Map<String, RatingQuestionOption>): List<Pair<String, String>> {
        val sum = choices.values.sumOf { it.score }
        // Both interval bounds are inclusive and the first matching interval wins. Example: a sum
        // of 7 with intervals 0..5 and 6..10 selects the second. A sum outside every interval
        // gives an empty list.
        return resultIntervals.firstOrNull { sum in it.from..it.to }?.let {
            listOf(it.title to it.text)
        } ?: emptyList()
    }

    companion object {
        /**
         * Converts the record to a LocalExercise and delegates to the common overload.
         */
        fun fromLocal(exercise: LocalProgramExercise): MultipleRating? {
            return fromLocal(exercise.toLocalExercise())
        }

        fun fromLocal(exercise: LocalModuleExercise): MultipleRating? {
            return fromLocal(exercise.toLocalExercise())
        }

        fun fromLocal(exercise: LocalExercise): MultipleRating? {
            return if (exercise.type == ContentType.MultipleRating.value) {
                val result = exercise.getResult()
                val questionsList = exercise.getQuestionsList()

                // A non-empty interval list forces SCORE whatever the type string says. A missing
                // result maps to NONE, and its text fields become empty strings rather than null.
                MultipleRating(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle.ifEmpty { exercise.introText },
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    questions = questionsList.map {
                        RatingQuestion(
                            id = it.questionId,
                            text = it.question
                        )
                    },
                    options = questionsList.firstOrNull()?.choices?.map {
                        RatingQuestionOption(
                            id = it.choiceId,
                            option = it.choiceText,
                            score = it.choiceValue ?: 0
                        )
                    } ?: mutableListOf(),
                    resultType = if (result?.resultIntervals.isNullOrEmpty())
                        getResultTypeFromString(result?.resultType ?: "")
                    else RatingResultType.SCORE,
                    resultIncludes = mutableListOf(),
                    resultIntervals = result?.resultIntervals ?: mutableListOf(),
                    resultText = result?.resultText ?: "",
                    resultTitle = result?.resultTitle ?: "",
                    resultSubtitle = result?.resultSubtitle ?: ""
                )
            } else null
        }

        /**
         * Only these exact lowercase strings match; null or any other value gives NONE.
         */
        fun getResultTypeFromString(resultType: String?): RatingResultType {
            return when (resultType) {
                "score" -> RatingResultType.SCORE
                "highest_score" -> RatingResultType.HIGHEST_SCORE
                "top_3" -> RatingResultType.TOP_3
                "overview" -> RatingResultType.OVERVIEW
                "expanded_overview" -> RatingResultType.EXPANDED_OVERVIEW
                "final_quiz" -> RatingResultType.FINAL_QUIZ
                else -> RatingResultType.NONE
            }
        }

        enum class RatingResultType {
            OVERVIEW,
            EXPANDED_OVERVIEW,
            NONE,
            SCORE,
            HIGHEST_SCORE,
            TOP_3,
            FINAL_QUIZ
        }
    }
}
