/*
 * Base for screens with a bottom navigation bar. Subclasses supply a layout and the menu item that
 * represents them. onCreate first checks the intent's "url" extra as a deep link, then sets the
 * layout and wires item taps. A tap starts the matching screen and finishes this one after 300 ms.
 * onStart marks the subclass's own item as checked with its "on" icon, and onPause switches off
 * the transition animation so moving between tabs looks instant.
 */
package com.evleno.app.androidApp.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.mood.MoodJournalActivity
import com.evleno.app.androidApp.ui.settings.SettingsActivity
import com.evleno.app.androidApp.ui.tools.ToolsActivity
import com.evleno.app.androidApp.ui.trainings.TrainingsActivity
import com.evleno.app.shared.viewModel.HomeViewModel
import java.net.URL

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Lazy, so the view is only looked up after setContentView. The layout must contain
     * R.id.navigation_view.
     */
    val navigationView: BottomNavigationView by lazy { findViewById<BottomNavigationView>(R.id.navigation_view) }

    abstract val layoutId: Int

    /**
     * Must be an item in the navigation menu, because findItem returning null would fail at
     * isChecked in onStart.
     */
    abstract val bottomNavigationMenuItemId: Int

    /**
     * An empty string when the intent has no "url" extra.
     */
    private val deeplink: String by lazy {
        intent.getStringExtra(KEY_DEEPLINK) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recognised deep link starts its target screen and asks this activity to finish.
        val handled = handleDeeplink(deeplink)
        if (handled) finish()

        setContentView(layoutId)

        // Returning true keeps the tapped item shown as selected during the 300 ms delay. finish()
        // runs for any item, so the current tab screen is closed once the next one is started.
        navigationView.setOnItemSelectedListener { item ->
            navigationView.postDelayed({
                when (item.itemId) {
                    R.id.action_home -> {
                        HomeViewModel().homeClicked()
                        startActivity(HomeActivity.getFromNavigationIntent(this))
                    }
                    R.id.action_tools -> startActivity(Intent(this, ToolsActivity::class.java))
                    R.id.action_trainings -> startActivity(Intent(this, TrainingsActivity::class.java))
                    R.id.action_mood_journal -> startActivity(Intent(this, MoodJournalActivity::class.java))
                    R.id.action_more -> startActivity(Intent(this, SettingsActivity::class.java))
                }
                finish()
            }, 300)
            true
        }
    }

    private fun handleDeeplink(deeplink: String): Boolean {
        println("deeplink: $deeplink")
        when (kotlin.runCatching { URL(deeplink) }.getOrNull()?.path) {
            "/trainings" -> {
                startActivity(Intent(this, TrainingsActivity::class.java))
                return true
            }
        }
        return false
    }

    override fun onStart() {
        super.onStart()

        updateNavigationBarState()
    }

    override fun onPause() {
        super.onPause()

        // Passing 0 for both animations suppresses the transition when this screen is replaced.
        overridePendingTransition(0, 0)
    }

    private fun updateNavigationBarState() {
        selectBottomNavigationBarItem(bottomNavigationMenuItemId)
    }

    private fun selectBottomNavigationBarItem(itemId: Int) {
        val item = navigationView.menu.findItem(itemId)
        item.isChecked = true
        // Swaps in the highlighted icon for the selected item only, and leaves the other items'
        // icons as they are.
        when (itemId) {
            R.id.action_trainings -> item.setIcon(R.drawable.icon_training_on)
            R.id.action_tools -> item.setIcon(R.drawable.icon_toolkit_on)
            R.id.action_mood_journal -> item.setIcon(R.drawable.icon_journal_on)
            R.id.action_home -> item.setIcon(R.drawable.icon_home_on)
            R.id.action_more -> item.setIcon(R.drawable.icon_settings_on)
        }
    }

    companion object {
        const val KEY_DEEPLINK = "url"
    }
}
