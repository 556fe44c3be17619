/*
 * Shows the profile information screen. onCreate inflates the layout, wires the optional toolbar's
 * up button to back navigation, binds the views, and then subscribes to PersonalInfoViewModel. The
 * state observer turns view-model states into UI changes: a loading indicator and the username
 * text. setupUI must run before observeData because the observer writes to lateinit views, which
 * would throw if they were still unset when it was called.
 */
package com.evleno.app.androidApp.ui.modules.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.settings.PersonalInfoViewModel

class ProfileInformationActivity : AppCompatActivity() {

    private lateinit var toolbarTitle: TextView
    private lateinit var progressBar: View
    private lateinit var emailTextView: AppCompatTextView

    private lateinit var viewModel: PersonalInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_profile_info)

        // The lookup is nullable, so a layout without R.id.toolbar skips action-bar setup instead
        // of crashing.
        findViewById<Toolbar?>(R.id.toolbar)?.apply {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        setupUI()
        observeData()
    }

    private fun setupUI() {
        toolbarTitle = findViewById(R.id.toolbar_title)
        progressBar = findViewById(R.id.progress_bar_loading_view)
        emailTextView = findViewById(R.id.tv_email_text)
        toolbarTitle.text = getString(R.string.settings_profile_info_title)
    }

    private fun observeData() {
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(PersonalInfoViewModel::class.java)
        viewModel.addStateObserver { state ->
            progressBar.visibility = View.GONE
            when (state) {
                PersonalInfoViewModel.State.Loading -> {
                    progressBar.visibility = View.VISIBLE
                }

                is PersonalInfoViewModel.State.Username -> {
                    emailTextView.text = state.username
                }

                else -> {}
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras for callers to start this screen.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, ProfileInformationActivity::class.java)
        }
    }
}
