/*
 * Maps an incoming link Uri to a navigation target by its first path segment and query parameters,
 * falling back to Home when nothing else matches.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.net.Uri
import com.evleno.app.shared.viewModel.data.mood.Mood

/**
 * value is the first path segment a target answers to; HomeBase gives Home and NewMoodEntry the
 * shared home segment.
 */
sealed class DeepLink(val value: String? = null) {

    sealed class HomeBase : DeepLink("home")

    object Home : HomeBase()

    data class NewMoodEntry(val mood: Mood) : HomeBase()

    object SignIn : DeepLink("sign-in")

    data class RoundtableEvent(val roundtableId: String) : DeepLink("details-roundtable")

    companion object {
        fun fromURI(data: Uri): DeepLink {
            // For example, home?isMoodPopupOpen=true&todaySelectedMood=X yields NewMoodEntry,
            // while home?isMoodPopupOpen=false yields Home.
            return if (data.pathSegments.getOrNull(0) == DeepLink.Home.value && !data.query.isNullOrEmpty()) { // Mood entry
                if (data.pathSegments.getOrNull(0) == Home.value  && data.getBooleanQueryParameter("isMoodPopupOpen", false)) {
                    NewMoodEntry(
                        Mood.valueOfOrDefault(
                            data.getQueryParameter("todaySelectedMood") ?: ""
                        )
                    )
                } else {
                    Home
                }
            } else {
                // An instance is built here only to read its details-roundtable segment.
                if (data.pathSegments.getOrNull(0) == RoundtableEvent("").value) { // Roundtable Event

                    // A link of just details-roundtable, with no id segment after it, falls back
                    // to Home.
                    val roundtableId = data.pathSegments.getOrNull(1) ?: return Home
                    RoundtableEvent(roundtableId)
                } else {
                    if (data.pathSegments.getOrNull(0) == SignIn.value) { // Sign in
                        SignIn
                    } else {
                        Home
                    }
                }
            }
        }
    }
}
