package com.evleno.app.androidApp.ui.modules.discover

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.adapter.HorizontalCardsAdapter
import com.evleno.app.androidApp.ui.modules.discover.view.DiscoveryActivity
import com.evleno.app.androidApp.ui.modules.discover.view.SearchResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Jobs 14–15: Discover shelves, search. */
@RunWith(RobolectricTestRunner::class)
class DiscoverJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun count(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    private fun discover(): Activity {
        AppRunner.signInToHome()
        val discover = AppRunner.start(DiscoveryActivity.getIntent(app))
        assertTrue(discover.javaClass.name, discover is DiscoveryActivity)
        AppRunner.waitUntil { count(discover, R.id.rv_discovery_tools) > 0 }
        return discover
    }

    private fun search(discover: Activity, term: String): Activity {
        val bar = discover.findViewById<EditText>(R.id.edit_text_search_bar)
        bar.setText(term)
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return AppRunner.follow(discover, 500).also { assertTrue(it is SearchResultActivity) }
    }

    private fun results(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.rv_search_result).adapter as? HorizontalCardsAdapter)?.itemCount ?: 0

    @Test
    fun discoverShowsShelvesFromTheCatalogue() {
        val discover = discover()
        AppRunner.waitUntil { count(discover, R.id.rv_discovery_modules) > 0 }
        assertEquals(View.VISIBLE, discover.findViewById<View>(R.id.rv_discovery_modules).visibility)
    }

    @Test
    fun searchFindsAnItemAndAnUnknownTermNone() {
        val discover = discover()
        val found = search(discover, "worry")
        AppRunner.waitUntil { results(found) > 0 }
        val none = search(discover, "zebra")
        AppRunner.waitUntil { none.findViewById<View>(R.id.txt_no_results_found).visibility == View.VISIBLE }
        assertEquals(0, results(none))
    }
}
