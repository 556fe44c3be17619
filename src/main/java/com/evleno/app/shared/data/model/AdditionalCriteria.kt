/*
 * Maps stored criteria strings to the four fixed AdditionalCriteria objects. fromValues keeps
 * input order and duplicates and drops any string that matches none, so ["poc", "x", "poc"] yields
 * [PersonOfColor, PersonOfColor].
 */
package com.evleno.app.shared.data.model

sealed class AdditionalCriteria(val value: String) {
    object FemaleExpert : AdditionalCriteria("female_expert")
    object MaleExpert : AdditionalCriteria("male_expert")
    object LGBTQIA : AdditionalCriteria("lgbtq")
    object PersonOfColor : AdditionalCriteria("poc")

    companion object {
        fun fromValues(criteriaValues: List<String>): List<AdditionalCriteria> {
            return criteriaValues.mapNotNull { criteriaValue ->
                when (criteriaValue) {
                    FemaleExpert.value -> FemaleExpert
                    MaleExpert.value -> MaleExpert
                    LGBTQIA.value -> LGBTQIA
                    PersonOfColor.value -> PersonOfColor
                    else -> null
                }
            }
        }
    }
}
