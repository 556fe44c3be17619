/*
 * Welcome screen that sends the user to log in or sign up, and shows an environment label whose
 * visibility and text come from PreferencesViewModel; onCreate inflates the layout before wiring
 * the buttons, and getNewTaskIntent lets other screens reopen it as the root of a fresh task.
 */
package com.evleno.app.androidApp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.signup.SignUpActivity
import com.evleno.app.shared.viewModel.PreferencesViewModel

class WelcomeActivity : FragmentActivity() {

    private val viewModel: PreferencesViewModel by viewModels()

    /**
     * Views are looked up lazily and then cached, so the first access must come after
     * setContentView; before that, findViewById returns null and the non-null Button type would
     * throw.
     */
    private val logInButton: Button by lazy { findViewById(R.id.button_login) }
    private val signUpButton: Button by lazy { findViewById(R.id.button_sign_up) }
    private val envButton: MaterialButton by lazy { findViewById(R.id.btn_environment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        setupUI()
    }

    /**
     * Sets up button click listeners and the environment button's visibility and text
     */
    private fun setupUI() {
        logInButton.setOnClickListener { startActivity(LogInActivity.getIntent(this)) }
        signUpButton.setOnClickListener { startActivity(SignUpActivity.getNewTaskIntent(this)) }
        envButton.isVisible = viewModel.shouldShowEnvironment()
        envButton.text = viewModel.environmentDescription
        envButton.isEnabled = false
        envButton.setOnClickListener { viewModel.switchEnvironment() }
    }

    companion object {
        /**
         * Builds an intent that opens this activity in a new, cleared task
         */
        fun getNewTaskIntent(context: Context) =
            Intent(context, WelcomeActivity::class.java).apply {
                // CLEAR_TASK works only alongside NEW_TASK; together they clear the existing task
                // first, so Back cannot return to earlier screens.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
    }
}
