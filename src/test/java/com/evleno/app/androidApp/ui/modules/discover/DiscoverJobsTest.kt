/*
 * Robolectric tests of the Discover screen and its search, run at a 360 by 640 dp size so the
 * reachability checks act like a small phone. The companion's discover() signs in, opens
 * DiscoveryActivity and waits for its first shelf to fill, and each test starts from it. shelf()
 * reads a shelf's cards but reports none while the shelf is hidden or still loading. search()
 * types a term, fires the keyboard search action and expects the results screen, where results()
 * counts the cards.
 */
package com.evleno.app.androidApp.ui.modules.discover

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.adapter.HorizontalCardsAdapter
import com.evleno.app.androidApp.ui.modules.content.adapter.VerticalCardsAdapter
import com.evleno.app.androidApp.ui.modules.discover.view.DiscoveryActivity
import com.evleno.app.androidApp.ui.modules.discover.view.SearchResultActivity
import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Jobs 14–15: Discover shelves, search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class DiscoverJobsTest {
    companion object {
        /** The cards a shelf shows, once it shows the catalogue rather than loading placeholders. */
        fun shelf(activity: Activity, id: Int): List<ContentCard> {
            val rv = activity.findViewById<RecyclerView>(id)
            // The cast throws if the list has any other adapter, so this helper fits only shelves
            // backed by VerticalCardsAdapter.
            val adapter = rv.adapter as VerticalCardsAdapter
            // Hidden and loading both give an empty list, so a caller waiting on isNotEmpty()
            // waits past the placeholder cards; isShown also needs every ancestor to be visible.
            return if (rv.isShown && adapter.shelfType != ShelfType.Loading) adapter.dataSet else emptyList()
        }

        /** Signed in and on Discover, with the catalogue synced (the lessons shelf filled). */
        fun discover(): Activity {
            AppRunner.signInToHome()
            val discover = AppRunner.start(DiscoveryActivity.getIntent(RuntimeEnvironment.getApplication()))
            // The class name is the failure message, so a wrong screen names itself.
            assertTrue(discover.javaClass.name, discover is DiscoveryActivity)
            AppRunner.waitUntil { shelf(discover, R.id.rv_discovery_modules).isNotEmpty() }
            return discover
        }
    }


    private fun search(discover: Activity, term: String): Activity {
        val bar = discover.findViewById<EditText>(R.id.edit_text_search_bar)
        bar.setText(term)
        // The action reads whatever the bar holds at that moment, so the text must be set first.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The same Discover activity stays open, so a test can call this twice and get two result
        // screens.
        return AppRunner.follow(discover, 500).also { assertTrue(it is SearchResultActivity) }
    }

    /**
     * A missing adapter, or one of another type, counts as zero results instead of throwing.
     */
    private fun results(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.rv_search_result).adapter as? HorizontalCardsAdapter)?.itemCount ?: 0

    @Test
    fun discoverShowsShelvesFromTheCatalogue() {
        val discover = discover()
        val kinds = setOf(CardTypeShared.Tool, CardTypeShared.Meditation, CardTypeShared.Module, CardTypeShared.Program)
        // The card types are compared as sets, so the wait ends only when exactly these four types
        // are present, in any order and with repeats.
        AppRunner.waitUntil { shelf(discover, R.id.rv_discovery_new_releases).map { it.cardType }.toSet() == kinds }
        // a shelf shows from three cards on: the catalogue has enough tools and programs
        AppRunner.waitUntil { shelf(discover, R.id.rv_discovery_tools).isNotEmpty() && shelf(discover, R.id.rv_discovery_programs).isNotEmpty() }
        // a person on a small phone scrolls to the programs shelf, and the tabs stay on screen
        assertTrue(listOf(R.id.rv_discovery_programs, R.id.navigation_view).all { AppRunner.reachable(discover.findViewById(it)) })
    }

    @Test
    fun searchFindsAnItemAndAnUnknownTermNone() {
        val discover = discover()
        val found = search(discover, "sleep")
        AppRunner.waitUntil { results(found) > 0 }
        // the content-type filter pills stand above the results, on screen
        AppRunner.waitUntil { AppRunner.reachable(found.findViewById(R.id.rv_content_types)) }
        val none = search(discover, "zebra")
        // The empty state is awaited before the count is read, so zero means the search finished
        // rather than has not started.
        AppRunner.waitUntil { none.findViewById<View>(R.id.txt_no_results_found).visibility == View.VISIBLE }
        assertEquals(0, results(none))
        assertTrue(none.findViewById<TextView>(R.id.txt_no_results_found).text.isNotEmpty())
        assertTrue(none.findViewById<ImageView>(R.id.image_no_results_found).drawable != null)
    }
}
