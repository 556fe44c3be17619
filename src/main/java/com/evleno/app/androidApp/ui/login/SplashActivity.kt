/*
 * Drives the launch flow from AuthViewModel states. An unknown state starts the version check, and
 * a supported version starts the sign-in check. The outcome opens the forced-update, home or
 * welcome screen. The observer is attached in onResume and removed in onPause, so states are
 * handled only while the activity is resumed. The lambda is kept in stateObserver because removal
 * needs the same instance that was added.
 */
package com.evleno.app.androidApp.ui.login

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.ui.HomeActivity
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.shared.viewModel.AuthViewModel

class SplashActivity : AppCompatActivity() {
    private lateinit var authViewModel: AuthViewModel
    private var stateObserver: ((AuthViewModel.State) -> Unit)? = null

    override fun onResume() {
        super.onResume()
        observeData()
    }

    override fun onPause() {
        super.onPause()
        stopObservingData()
    }

    private fun observeData() {
        // Fetched again on each resume; ViewModelProvider returns the instance already held for
        // this activity, so earlier state is kept.
        authViewModel = ViewModelProvider(this).get(AuthViewModel::class.java)
        val observer: (AuthViewModel.State) -> Unit = { state ->
            when (state) {
                AuthViewModel.State.VersionNotSupported -> {
                    mainLooper.run {
                        startActivity(ForcedUpdateActivity.getNewTaskIntent(this@SplashActivity))
                    }
                }

                AuthViewModel.State.VersionSupported -> {
                    runOnUiThread {
                        authViewModel.checkSignInStatus()
                    }
                }

                AuthViewModel.State.SignedIn -> {
                    mainLooper.run {
                        // The url extra is forwarded to HomeActivity; when it is absent, an empty
                        // string is passed instead.
                        val uri = intent.getStringExtra("url") ?: ""
                        startActivity(HomeActivity.getNewTaskIntent(this@SplashActivity, uri))
                    }
                }

                AuthViewModel.State.SignedOut -> {
                    // Only this branch also finishes the splash after starting the next screen.
                    startActivity(WelcomeActivity.getNewTaskIntent(this))
                    finish()
                }

                is AuthViewModel.State.Error -> {
                    // Errors only show a message looked up from the state's code; no screen is
                    // opened.
                    Toast.makeText(
                        this@SplashActivity,
                        ErrorMessages.getText(this@SplashActivity, state.code),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // No handling while a check is in progress.
                AuthViewModel.State.Loading -> {
                }

                is AuthViewModel.State.Unknown -> {
                    runOnUiThread {
                        authViewModel.checkSupportedVersion()
                    }
                }
            }
        }
        stateObserver = observer
        authViewModel.liveData.addObserver(observer)
    }

    /**
     * Called only from onPause, which follows onResume, so the lateinit authViewModel is already
     * set here.
     */
    private fun stopObservingData() {
        stateObserver?.let { authViewModel.liveData.removeObserver(it) }
        stateObserver = null
    }

    companion object {
        fun getNewTaskIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java).apply {
                // NEW_TASK together with CLEAR_TASK removes every activity in the existing task,
                // so the splash becomes the only screen in it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }
}
