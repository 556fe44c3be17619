/*
 * Defines the fixed onboarding frequency choices, each pairing a stored English value with a
 * localized label. The companion looks up a choice from its stored value and lists the choices in
 * a fixed order.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

/**
 * Each choice is a singleton object, so its translation is read once, when the object is first
 * initialized, and then kept. This differs from Language, which looks its strings up on every
 * access.
 */
sealed class OnboardingFrequency(val value : String, val translation: String) {
    object FrequencyDaily : OnboardingFrequency("Daily", Platform().getString(SharedRes.strings.on_boarding_frequency_option_daily))
    object FrequencyTwiceAWeek : OnboardingFrequency("Twice a week or more", Platform().getString(SharedRes.strings.on_boarding_frequency_option_twice_a_week))
    object FrequencyOnceAWeek : OnboardingFrequency("Once a week", Platform().getString(SharedRes.strings.on_boarding_frequency_option_once_a_week))
    object FrequencyNotSure : OnboardingFrequency("Not sure", Platform().getString(SharedRes.strings.on_boarding_frequency_option_not_sure))

    companion object{

        /**
         * Exact, case-sensitive match on value. Any other text gives null rather than a default
         * choice.
         */
        fun fromValue(frequencyValue : String) : OnboardingFrequency? = when(frequencyValue){
            FrequencyDaily.value -> FrequencyDaily
            FrequencyTwiceAWeek.value -> FrequencyTwiceAWeek
            FrequencyOnceAWeek.value -> FrequencyOnceAWeek
            FrequencyNotSure.value -> FrequencyNotSure
            else -> null
        }

        fun getAllFrequencies(): List<OnboardingFrequency> =
            listOf(
                FrequencyDaily,
                FrequencyTwiceAWeek,
                FrequencyOnceAWeek,
                FrequencyNotSure
            )
    }
}
