/*
 * Defines the fixed set of onboarding goals, each pairing a stored string key with a label read
 * through Platform when that object is first accessed. fromValue maps a key back to its goal,
 * fromValues converts a list of keys, and allGoals lists every goal in a fixed order.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

sealed class OnboardingGoal(val value: String, val translation: String) {
    object GoalOneToOne :
        OnboardingGoal("goal_1to1", translation = Platform().getString(SharedRes.strings.on_boarding_goals_option_one_to_one))

    object GoalLearn :
        OnboardingGoal("goal_learn", translation = Platform().getString(SharedRes.strings.on_boarding_goals_option_learn))

    object GoalMeditate :
        OnboardingGoal("goal_meditate", translation = Platform().getString(SharedRes.strings.on_boarding_goals_option_meditate))

    object GoalPractice :
        OnboardingGoal("goal_practice", translation = Platform().getString(SharedRes.strings.on_boarding_goals_option_practice))

    object GoalNotSure :
        OnboardingGoal("goal_not_sure", translation = Platform().getString(SharedRes.strings.on_boarding_goals_option_not_sure))

    companion object {
        /**
         * Matching is exact and case-sensitive, so any other string, such as "Goal_Learn", gives
         * null.
         */
        fun fromValue(goalValue: String): OnboardingGoal? {
            return when (goalValue) {
                GoalOneToOne.value -> GoalOneToOne
                GoalLearn.value -> GoalLearn
                GoalMeditate.value -> GoalMeditate
                GoalPractice.value -> GoalPractice
                GoalNotSure.value -> GoalNotSure
                else -> null
            }
        }

        fun fromValues(goalValues: List<String>): List<OnboardingGoal> {
            // Unknown keys are dropped, so ["goal_learn", "x", "goal_learn"] yields [GoalLearn,
            // GoalLearn], keeping input order and duplicates.
            return goalValues.mapNotNull { fromValue(it) }
        }

        /**
         * The getter builds a new list on each read.
         */
        val allGoals: List<OnboardingGoal>
            get() = listOf(
                GoalOneToOne,
                GoalLearn,
                GoalMeditate,
                GoalPractice,
                GoalNotSure
            )
    }
}
