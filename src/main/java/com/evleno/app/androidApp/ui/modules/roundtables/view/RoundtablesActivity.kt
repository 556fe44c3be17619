/*
 * Hosts the Roundtables screen: onCreate inflates the layout, hides the loading spinner and puts a
 * RoundtablesFragment into the fragment container.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R

/**
 * Activity to display Roundtables module.
 */
class RoundtablesActivity : AppCompatActivity() {
    /**
     * Found lazily, so it must first be read after setContentView, once the view exists.
     */
    private val loadingSpinner: CircularProgressIndicator by lazy {
        findViewById(R.id.progress_bar_loading)
    }

    companion object {
        fun getIntent(context: Context) = Intent(context, RoundtablesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_round_table)

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        loadingSpinner.visibility = View.GONE
        // replace removes any fragment already in the container before adding this one, and commit
        // schedules the change rather than running it at once.
        fragmentTransaction.replace(R.id.fragment_container, RoundtablesFragment.getInstance())
        fragmentTransaction.commit()
    }
}
