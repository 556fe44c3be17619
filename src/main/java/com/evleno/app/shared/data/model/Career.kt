/*
 * Turns a career string into one of five fixed levels, with Other carrying anything else.
 */
package com.evleno.app.shared.data.model

sealed class Career(val value: String) {
    object HigherManagement : Career("management")
    object Lead : Career("lead")
    object Senior : Career("senior")
    object MidLevel : Career("mid-level")
    object Junior : Career("junior")
    data class Other(val careerName: String) : Career(careerName)

    companion object {
        /**
         * Matching is exact and case-sensitive: "senior" gives Senior, while "Senior" or "intern"
         * becomes Other with that text, and null becomes Other with an empty name.
         */
        fun fromValue(careerValue: String?): Career {
            return when (careerValue) {
                HigherManagement.value -> HigherManagement
                Lead.value -> Lead
                Senior.value -> Senior
                MidLevel.value -> MidLevel
                Junior.value -> Junior
                else -> Other(careerName = careerValue ?: "")
            }
        }
    }
}
