/*
 * Shows a screen whose one button opens the app's store listing, trying the Play Store app first
 * and then any app that can open the web link. getNewTaskIntent starts this screen as the only
 * activity in a new task, so the user cannot go back to earlier screens.
 */
package com.evleno.app.androidApp.ui.login

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.evleno.app.androidApp.R

class ForcedUpdateActivity : FragmentActivity() {

    private val openStoreButton: Button by lazy { findViewById(R.id.button_open_store) }

    companion object {

        fun getNewTaskIntent(context: Context): Intent {
            return Intent(context, ForcedUpdateActivity::class.java).apply {
                // CLEAR_TASK only works together with NEW_TASK; the pair removes every activity
                // already in the task before this one starts.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forced_update)
        setupUI()
    }

    private fun setupUI() {
        openStoreButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.evleno.app.androidApp")
            // Limiting the intent to the Play Store package makes the link open in the store app
            // instead of a browser chooser.
            intent.setPackage("com.android.vending")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // If the Play Store app is missing, clearing the package lets any handler of the
                // https link, such as a browser, open the listing.
                intent.setPackage(null)
                startActivity(intent)
            }
        }
    }

}
