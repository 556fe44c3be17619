/*
 * Robolectric tests of DeepLink.fromURI, run under Robolectric so Uri.parse behaves as on a
 * device. Good links map to their screen. A closed mood popup, a missing roundtable id or an
 * unknown path all fall back to Home. An unknown mood still opens a mood entry, but with
 * NOT_SELECTED.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.net.Uri
import com.evleno.app.shared.viewModel.data.mood.Mood
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of deep-link parsing (job 33). */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private fun parse(link: String) = DeepLink.fromURI(Uri.parse(link))

    @Test
    fun goodLinks() {
        assertEquals(DeepLink.NewMoodEntry(Mood.GREAT), parse("evleno://app/home?isMoodPopupOpen=true&todaySelectedMood=great"))
        assertEquals(DeepLink.RoundtableEvent("abc"), parse("evleno://app/details-roundtable/abc"))
        assertEquals(DeepLink.SignIn, parse("evleno://app/sign-in"))
    }

    @Test
    fun malformedLinksFallBack() {
        // popup closed, unknown mood, missing id, unknown path
        assertEquals(DeepLink.Home, parse("evleno://app/home?isMoodPopupOpen=false&todaySelectedMood=great"))
        assertEquals(DeepLink.NewMoodEntry(Mood.NOT_SELECTED), parse("evleno://app/home?isMoodPopupOpen=true&todaySelectedMood=ecstatic"))
        assertEquals(DeepLink.Home, parse("evleno://app/details-roundtable"))
        assertEquals(DeepLink.Home, parse("evleno://app/nowhere"))
    }
}
