package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

/**
 * Properties with initializers are optional when decoding, so missing keys fall back to the
 * defaults shown.
 */
@Serializable
sealed class Exercise {

    /**
     * Partner Exercise
     * Shows a simple text
     */
    @Serializable
    data class Partner(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val text: String,
    ) : Exercise() {
        companion object {
            /**
             * Default for eType, so a Partner carries this tag unless a value is supplied.
             */
            const val Type = "partner"
        }
    }

    /**
     * Multiple Choice Exercises
     * Shows a single or multiple choice
     */
    @Serializable
    class MultipleRating(
        override val id: String,
        override val title: String,
    ) : Exercise() {

        companion object {
            const val Type = "multiple_rating"
        }

        /**
         * Body properties with backing fields, private ones included, still take part in
         * serialization.
         */
        override val subtitle: String = ""
        override val recommendation: String = ""
        override val isCompleted: Boolean = false
        override val isNext: Boolean = false
        /**
         * Declared outside the constructor, so constructor callers cannot pass another tag.
         */
        override val eType: String = Type
        val questions: List<RatingQuestion> = mutableListOf()
        private val options: List<RatingQuestionOption> = mutableListOf()
        private val resultType: RatingResultType = RatingResultType.NONE
        private val resultIncludes: List<String> = mutableListOf()
        private val resultIntervals: List<RatingResultInterval> = mutableListOf()
        private val resultInsights: List<Pair<String, String>> = mutableListOf()
        private val resultText: String? = null
        private val resultTitle: String? = null
        private val resultSubtitle: String? = null

        private var choices = hashMapOf<String, RatingQuestionOption>()
    }
}
