/*
 * Base for screens that share a bottom navigation bar, where each subclass supplies its layout and
 * the menu item it stands for. onCreate inflates the layout and wires the bar so that a tap waits
 * 300 ms, starts the chosen screen and finishes this one. onStart marks the subclass's own item
 * with its filled icon and may show the mood journal badge, using the shared
 * BottomNavigationViewModel.
 */
package com.evleno.app.androidApp.ui.components

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.discover.view.DiscoveryActivity
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodJournalActivity
import com.evleno.app.androidApp.ui.modules.settings.SettingsActivity
import com.evleno.app.shared.viewModel.BottomNavigationViewModel

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        const val KEY_DEEPLINK = "url"
    }

    /**
     * Must be an id present in the bar's menu, since selectBottomNavigationBarItem looks it up
     * there on every onStart.
     */
    abstract val bottomNavigationMenuItemId: Int
    abstract val layoutId: Int

    private val bottomNavigationViewModel: BottomNavigationViewModel by viewModels()

    /**
     * Resolved on first use, so it must not be touched before setContentView in onCreate; the view
     * found then is kept for the activity's life.
     */
    val navigationView: BottomNavigationView by lazy {
        findViewById(R.id.navigation_view)
    }

    private val deeplink: String by lazy {
        intent.getStringExtra(KEY_DEEPLINK) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutId)
        navigationView.setOnItemSelectedListener { item ->
            // Navigate after a short delay, then close the current screen
            navigationView.postDelayed({
                when (item.itemId) {
                    R.id.action_home -> {
                        bottomNavigationViewModel.homeClicked()
                        startActivity(
                            HomeActivity.getFromNavigationIntent(
                                this,
                            ),
                        )
                    }

                    R.id.action_mood_journal -> {
                        bottomNavigationViewModel.onMoodJournalClicked()
                        // Hides the badge at once; within this class onStart only ever turns it
                        // on, so it is cleared here.
                        setMoodJournalBadge(false)
                        startActivity(Intent(this, MoodJournalActivity::class.java))
                    }

                    R.id.action_discover -> {
                        startActivity(Intent(this, DiscoveryActivity::class.java))
                    }

                    R.id.action_more -> {
                        startActivity(
                            Intent(
                                this,
                                SettingsActivity::class.java,
                            ),
                        )
                    }
                }
                // Runs after whichever branch matched, and also when the id matches none, so this
                // screen is closed once the delay ends.
                finish()
            }, 300L)
            // Returning true lets the bar show the tapped item as selected while the delayed
            // navigation is pending.
            true
        }
    }

    override fun onStart() {
        super.onStart()
        updateNavigationBarState()
    }

    override fun onPause() {
        super.onPause()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    private fun updateNavigationBarState() {
        selectBottomNavigationBarItem(bottomNavigationMenuItemId)
        // A false answer leaves any badge as it was rather than hiding it.
        if (bottomNavigationViewModel.shouldShowMJBadge()) {
            setMoodJournalBadge(true)
        }
    }

    private fun selectBottomNavigationBarItem(itemId: Int) {
        // findItem gives null for an id missing from the menu, which fails on assignment to this
        // non-null type.
        val item: MenuItem = navigationView.menu.findItem(itemId)
        item.isChecked = true
        when (itemId) {
            R.id.action_home -> item.setIcon(R.drawable.icon_home_on)
            R.id.action_mood_journal -> item.setIcon(R.drawable.icon_mood_journal_on)
            R.id.action_more -> item.setIcon(R.drawable.icon_settings_on)
            R.id.action_discover -> item.setIcon(R.drawable.icon_discover_on)
        }
    }

    fun setMoodJournalBadge(show: Boolean) {
        navigationView.getOrCreateBadge(R.id.action_mood_journal).isVisible = show
    }
}
