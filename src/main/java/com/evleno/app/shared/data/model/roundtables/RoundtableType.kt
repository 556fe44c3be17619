/*
 * Maps roundtable kind strings to fixed singleton objects; fromValue returns the object whose
 * value equals the input exactly.
 */
package com.evleno.app.shared.data.model.roundtables

sealed class RoundtableType(val value: String) {

    object Default : RoundtableType("default_event")
    object MindfulMondays : RoundtableType("mindful_mondays")
    object LunchAndLearn : RoundtableType("lunch_and_learn")
    object None : RoundtableType("none")

    companion object {
        /**
         * Any unmatched string, including an empty one, yields None, and so does "none" itself,
         * which reaches None through the else branch.
         */
        fun fromValue(value: String): RoundtableType {
            return when (value) {
                Default.value -> Default
                MindfulMondays.value -> MindfulMondays
                LunchAndLearn.value -> LunchAndLearn
                else -> None
            }
        }
    }
}
