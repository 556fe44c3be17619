/*
 * Runs the AI settings screen, with a back button, an AI opt-in switch and a privacy policy row.
 * The switch shows the view model's aiOptedIn value and sends user toggles back to the view model.
 * A tap on the privacy row goes to the view model first, and the activity opens PRIVACY_URL only
 * when an OpenPrivacyPolicy action arrives on the actions flow. Both flows are collected only
 * while the activity is resumed.
 */
package com.evleno.app.androidApp.ui.modules.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evleno.app.androidApp.R
import com.evleno.app.shared.utils.PRIVACY_URL
import com.evleno.app.shared.viewModel.settings.AISettingsViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AISettingsActivity : AppCompatActivity() {

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, AISettingsActivity::class.java)
    }

    private val viewModel by viewModels<AISettingsViewModel>()

    /**
     * These lazy lookups resolve on first use, so nothing may touch them before setContentView
     * runs in onCreate.
     */
    private val buttonBack by lazy { findViewById<AppCompatImageButton>(R.id.button_back) }
    private val aiOptInSwitch by lazy { findViewById<SwitchMaterial>(R.id.switch_ai_opt_in) }
    private val privacyPolicyItemTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_privacy_item) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_settings)
        setupUI()
        observeData()
    }

    private fun setupUI(){
        buttonBack.setOnClickListener { finish() }

        privacyPolicyItemTextView.setOnClickListener { viewModel.openPrivacyPolicy() }
    }

    private fun observeData(){
        lifecycleScope.launch {
            // Collection stops when the activity leaves RESUMED and starts again on return, so the
            // switch is set again on each resume.
            lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
                viewModel.aiOptedIn.collectLatest { optedIn ->
                    // Swap in a no-op listener so updating the switch state does not trigger a toggle
                    aiOptInSwitch.setOnCheckedChangeListener { _, _ -> }
                    aiOptInSwitch.isChecked = optedIn
                    // The real listener goes back on only after isChecked is set, so only user
                    // changes call toggleAIOptIn, which gets no value and leaves the new state to
                    // the view model.
                    aiOptInSwitch.setOnCheckedChangeListener { _, _ -> viewModel.toggleAIOptIn() }
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Actions of any other type are ignored here.
                viewModel.actions.collectLatest { action ->
                    if (action is AISettingsViewModel.Action.OpenPrivacyPolicy) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL)))
                    }
                }
            }
        }
    }

}
