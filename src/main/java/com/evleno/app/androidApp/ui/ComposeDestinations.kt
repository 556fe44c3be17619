/*
 * Names the screens of the Compose navigation graph, each with a route path, and maps a route
 * string back to a screen.
 */
package com.evleno.app.androidApp.ui

sealed class ComposeDestinations(
    val path: String,
) {
    object Home : ComposeDestinations("home")
    object HowRoundtablesWorks : ComposeDestinations("howRoundtablesWorks")
    object LearnMoreRoundtables : ComposeDestinations("learnMoreRoundtables")

    /**
     * Upper-cases only the first character: "home" gives "Home".
     */
    val title: String = path.replaceFirstChar { it.uppercase() }

    companion object {
        /**
         * A null or unknown route falls back to Home, and so does "home" itself.
         */
        fun fromString(route: String?): ComposeDestinations {
            return when (route) {
                LearnMoreRoundtables.path -> LearnMoreRoundtables
                HowRoundtablesWorks.path -> HowRoundtablesWorks
                else -> Home
            }
        }
    }
}
