/*
 * Shows the signed-in user's profile details on a screen with a back-enabled toolbar. onCreate
 * looks up the views, then gets a PersonalInfoViewModel and observes its states. The progress bar
 * shows while the state is Loading, and a Username state writes its username into the email text
 * view.
 */
package com.evleno.app.androidApp.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.PersonalInfoViewModel

class ProfileInformationActivity: AppCompatActivity() {
    companion object {
        /**
         * Builds an explicit intent that starts this screen.
         */
        fun getIntent(context: Context) =
            Intent(context, ProfileInformationActivity::class.java)
    }

    private lateinit var viewModel: PersonalInfoViewModel

    private lateinit var toolbarTitle: TextView
    private lateinit var progressBar: View
    private lateinit var emailTextView: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_profile_info)

        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            it.setNavigationOnClickListener { onBackPressed() }
        }

        setupUI()

        observeData()

    }

    /**
     * The lateinit views must be assigned here before observeData runs, because the state observer
     * uses progressBar and emailTextView.
     */
    private fun setupUI() {
        toolbarTitle = findViewById(R.id.toolbar_title)
        progressBar = findViewById(R.id.progress_bar_loading_view)
        emailTextView = findViewById(R.id.tv_email_text)

        toolbarTitle.text = getString(R.string.settings_profile_info_title)
    }

    private fun observeData() {
        viewModel = ViewModelProvider(this)[PersonalInfoViewModel::class.java]
        // The progress bar is hidden on every state and shown again only for Loading. States other
        // than Loading and Username just leave it hidden.
        viewModel.addStateObserver { state ->
            progressBar.visibility = GONE
            when (state) {
                PersonalInfoViewModel.State.Loading -> {
                    progressBar.visibility = VISIBLE
                }
                is PersonalInfoViewModel.State.Username -> {
                    emailTextView.text = state.username
                }
                else -> {}
            }
        }
    }
}
