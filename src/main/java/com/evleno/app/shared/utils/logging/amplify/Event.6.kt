package com.evleno.app.shared.utils.logging.amplify

sealed class Event(private val key: String) {

    sealed class WithProperties(
        key: String,
        private val properties: Map<String, Any?>,
    ) : Event(key) {

        /**
         * The map is built once, when the event is constructed; copy() on a data subclass builds a
         * fresh map from the new values.
         */
        fun getPropertyMap(): Map<String, Any?> = this.properties
    }

    object OnboardingWelcomeCompleted: Event("onboarding-welcome-completed")
    object OnboardingContentCompleted: Event("onboarding-content-completed")
    data class OnboardingIdentityCompleted(val gender: String?): Event.WithProperties("onboarding-identity-completed", buildMap {
        /**
         * A null gender leaves the "identity" key out of the map entirely, unlike PauseAudio,
         * where a null programId is still stored under its key.
         */
        gender?.let { put("identity", gender) }
    })
    data class OnboardingFocusCompleted(val focuses: List<String>): Event.WithProperties("onboarding-focus-completed", buildMap {
        // The list is stored by reference, not copied.
        put("focus-topics", focuses)
    })
    data class OnboardingGoalsCompleted(val goals: List<String>): Event.WithProperties("onboarding-goals-completed", buildMap {
        put("goals_selected", goals)
    })
    data class OnboardingFrequencyCompleted(val frequencySelected: String): Event.WithProperties("onboarding-frequency-completed", buildMap {
        put("frequency_selected", frequencySelected)
    })
    data class OnboardingRemindersCompleted(val activated: Boolean): Event.WithProperties("onboarding-reminders-completed", buildMap {
        put("reminders_activated", activated)
    })

    data class OtherEmotionSelected(val selectedMood: String) :
        Event.WithProperties("User selected Other feeling", buildMap {
            put("MoodSelected", selectedMood)
        })

    data class OtherEmotionEntered(val selectedMood: String, val additionalEmotion: String) :
        Event.WithProperties("User entered Other feeling", buildMap {
            put("MoodSelected", selectedMood)
            put("entry", additionalEmotion)
        })

    data class OtherAreaOfLifeSelected(val selectedMood: String, val selectedEmotions: List<String>) :
        Event.WithProperties("User selected Other area of life", buildMap {
            put("MoodSelected", selectedMood)
            put("selectedEmotions", selectedEmotions)
        })

    data class OtherAreaOfLifeEntered(val selectedMood: String, val selectedEmotions: List<String>, val additionalAreaOfLife: String) :
        Event.WithProperties("User entered Other area of life", buildMap {
            put("MoodSelected", selectedMood)
            put("selectedEmotions", selectedEmotions)
            put("entry", additionalAreaOfLife)
        })

    data class PauseAudio(val exerciseId: String, val programId: String?, val isStandalone: Boolean) :
        Event.WithProperties("User pressed pause", buildMap {
            put("Audio ID", exerciseId)
            // Stored even when null, so "Program ID" is always present in the map.
            put("Program ID", programId)
            put("StandAloneFlag", isStandalone)
        })
}
