/*
 * Shows the app's welcome screen, which offers log-in and sign-up buttons and an environment label
 * that the preferences view model can show or hide. onCreate sets the layout before setupUI runs,
 * because the lazily found views look themselves up on first use. setupUI then sets the
 * window-inset handling, the button navigation and the environment button's state.
 */
package com.evleno.app.androidApp.ui.modules.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.updateMargins
import com.evleno.app.androidApp.ui.modules.signup.SignUpActivity
import com.evleno.app.shared.viewModel.settings.PreferencesViewModel

class WelcomeActivity : FragmentActivity() {

    companion object {
        fun getNewTaskIntent(context: Context): Intent {
            val intent = Intent(context, WelcomeActivity::class.java)
            // Together these flags clear the current task and make this screen its new root, so
            // pressing back here leaves the app rather than returning to an earlier screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }

    private val viewModel: PreferencesViewModel by viewModels()

    // UI
    private val rootView: ConstraintLayout by lazy { findViewById(R.id.cl_root_view) }
    private val logInButton: Button by lazy { findViewById(R.id.button_login) }
    private val signUpButton: Button by lazy { findViewById(R.id.button_sign_up) }
    private val envButton: MaterialButton by lazy { findViewById(R.id.btn_environment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setupUI, because the lazy view fields call findViewById on first
        // access and need this layout in place.
        setContentView(R.layout.activity_welcome)
        setupUI()
    }

    // PRIVATE

    private fun setupUI() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scroll_view)) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // The bottom system-bar inset becomes the root view's bottom margin, which keeps the
            // buttons above the navigation bar; returning CONSUMED stops child views from
            // receiving the insets.
            rootView.updateMargins(bottom = bottom)
            WindowInsetsCompat.CONSUMED
        }

        logInButton.setOnClickListener {
            startActivity(LogInActivity.getIntent(this))
        }

        signUpButton.setOnClickListener {
            // Log-in uses LogInActivity.getIntent, while sign-up uses SignUpActivity's new-task
            // intent.
            startActivity(SignUpActivity.getNewTaskIntent(this))
        }

        // Environment switcher
        envButton.visibility = if (viewModel.shouldShowEnvironment()) View.VISIBLE else View.GONE
        // The label text comes from the view model even when the button is hidden.
        envButton.text = viewModel.getEnvironmentDescription()
        envButton.isEnabled = false
        envButton.setOnClickListener {
            viewModel.switchEnvironment()
        }

    }
}
