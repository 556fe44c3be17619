/*
 * A full-screen activity whose only action sends the user to the app's store listing. The
 * companion builds an intent that starts it in a fresh task and clears everything beneath it. The
 * button first targets the store app's package and, if that package is not installed, retries the
 * same link with any app that can view it.
 */
package com.evleno.app.androidApp.ui.modules.login

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.evleno.app.androidApp.R

class ForcedUpdateActivity : FragmentActivity() {

    companion object {
        fun getNewTaskIntent(context: Context): Intent {
            val intent = Intent(context, ForcedUpdateActivity::class.java)
            // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops the existing
            // back stack, so Back cannot return to the outdated screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }

    private val openStoreButton by lazy { findViewById<Button>(R.id.button_open_store) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forced_update)
        setupUI()
    }

    private fun setupUI() {
        openStoreButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=com.evleno.app.androidApp")
                setPackage("com.android.vending")
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Clearing the package turns the explicit store intent into a plain view intent,
                // so the system can offer any handler for the web link.
                intent.setPackage(null)
                startActivity(intent)
            }
        }
    }
}
