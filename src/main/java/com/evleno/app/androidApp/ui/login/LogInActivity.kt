/*
 * Drives the email-and-password sign-in screen by passing field input and button clicks to a
 * shared AuthViewModel and reacting to what it reports back. setupUI wires the views once in
 * onCreate, and each keystroke asks the view model to validate that field. While the activity is
 * resumed, observeData registers a state observer that navigates, shows snackbars or toggles the
 * loading overlay. It also subscribes to validation results that set field errors and gate the
 * log-in button. onPause removes the stored state observer, so state updates reach the screen only
 * between onResume and onPause.
 */
package com.evleno.app.androidApp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.HomeActivity
import com.evleno.app.androidApp.ui.signup.SignUpActivity
import com.evleno.app.androidApp.ui.utils.ColorSnackbar
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.shared.viewModel.AuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LogInActivity : AppCompatActivity() {

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, LogInActivity::class.java)
        }
    }

    //viewModels
    private lateinit var authViewModel: AuthViewModel
    /**
     * Holds the exact lambda registered in observeData so stopObservingData can remove that same
     * instance; it is null whenever no observer is registered.
     */
    private var stateObserver: ((AuthViewModel.State) -> Unit)? = null

    //views and listeners
    private val backButton: AppCompatImageButton by lazy { findViewById(R.id.button_back) }
    private val closeButton: AppCompatImageButton by lazy { findViewById(R.id.button_close) }

    private val emailEditText: TextInputEditText by lazy { findViewById(R.id.edit_text_email) }
    private val emailTextInputLayout: TextInputLayout by lazy { findViewById(R.id.til_edit_text_email) }

    private val passwordEditText: TextInputEditText by lazy { findViewById(R.id.edit_text_password) }
    private val passwordTextInputLayout: TextInputLayout by lazy { findViewById(R.id.til_edit_text_password) }

    private val logInButton: Button by lazy { findViewById(R.id.button_login) }
    private val forgotPasswordButton: Button by lazy { findViewById(R.id.button_forgot_password) }
    /**
     * Shown only while the view model reports Loading; every other state hides it again.
     */
    internal val loadingProgressView: View by lazy { findViewById(R.id.progress_bar_loading_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        authViewModel = ViewModelProvider(this).get(AuthViewModel::class.java)
        setupUI()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause pairs each resume with one fresh observer,
        // so a paused screen does not navigate or show snackbars.
        observeData()
    }

    override fun onPause() {
        super.onPause()
        stopObservingData()
    }


    //setting up views and listeners
    private fun setupUI() {
        // The button ends disabled at the close of this method; only a Login validation reporting
        // isValid() in observeData turns it back on.
        logInButton.isEnabled = true
        backButton.setOnClickListener { onBackPressed() }
        closeButton.setOnClickListener { onBackPressed() }
        // authViewModel is lateinit and assigned in onCreate before the listeners are set, so
        // clicks and text changes find it set.
        logInButton.setOnClickListener {
            // Fields are read as plain strings at click time; the outcome comes back
            // asynchronously through the state observer, not from this call.
            authViewModel.signIn(
                    emailEditText.text.toString(),
                    passwordEditText.text.toString()
            )
            loadingProgressView.visibility = View.GONE
        }

        forgotPasswordButton.setOnClickListener {
            startActivity(ForgotPasswordActivity.newIntent(this))
        }

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(sequence: Editable?) {
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke with the full current text; the result arrives through
                // the subscribeToValidation callback set up in observeData.
                authViewModel.validateUsername(sequence?.toString())
            }
        })

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(sequence: Editable?) {
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                authViewModel.validatePassword(sequence?.toString())
            }
        })

        logInButton.isEnabled = false
    }

    private fun observeData() {
        authViewModel = ViewModelProvider(this).get(AuthViewModel::class.java)

        val observer: (AuthViewModel.State) -> Unit = { signInState ->
            MainScope().launch {
                // Hiding first means the overlay stays visible only when the branch below is
                // Loading.
                loadingProgressView.visibility = View.GONE
                when (signInState) {
                    is AuthViewModel.State.SignedIn -> {
                        // The analytics login event is logged before the home screen is opened.
                        FirebaseAnalytics.getInstance(this@LogInActivity).logEvent(FirebaseAnalytics.Event.LOGIN, null)
                        startActivity(HomeActivity.getNewTaskIntent(this@LogInActivity))
                    }
                    is AuthViewModel.State.ConfirmationCodeSent -> {
                        // A pending confirmation code sends the user to the sign-up flow with the
                        // flag set to true instead of to the home screen.
                        startActivity(SignUpActivity.getNewTaskIntent(this@LogInActivity, true))
                    }
                    is AuthViewModel.State.SignedOut -> {
                    }
                    is AuthViewModel.State.Error -> {
                        // Errors carry a code that ErrorMessages turns into text, and they stay on
                        // screen for 10,000 ms, twice as long as the plain messages below.
                        ColorSnackbar.makeNegative(
                                this@LogInActivity,
                                ErrorMessages.getText(this@LogInActivity, signInState.code),
                                10_000L
                        ).show()
                    }
                    is AuthViewModel.State.MessagePositive -> {
                        ColorSnackbar.makePositive(
                                this@LogInActivity,
                                signInState.message,
                                5_000L
                        ).show()
                    }
                    is AuthViewModel.State.MessageNegative -> {
                        ColorSnackbar.makeNegative(
                                this@LogInActivity,
                                signInState.message,
                                5_000L
                        ).show()
                    }
                    is AuthViewModel.State.Loading -> {
                        loadingProgressView.visibility = View.VISIBLE
                    }
                    is AuthViewModel.State.Unknown -> {
                    }
                    else -> {
                        // Catches any State subtype not matched above and shows the generic
                        // login_failed string.
                        ColorSnackbar.makeNegative(
                                this@LogInActivity,
                                R.string.login_failed,
                                5_000L
                        ).show()
                    }
                }
            }
        }

        stateObserver = observer
        authViewModel.liveData.addObserver(observer)
        // Called after the observer is added, so the state that this check produces reaches the
        // observer registered just above.
        runOnUiThread { authViewModel.checkSignInStatus() }

        authViewModel.subscribeToValidation { validation ->
            if (validation is Validation.Login) {
                // Each field's error text is cleared as soon as a validation for that field
                // reports no blanks.
                when (validation) {
                    is Validation.Login.Username -> {
                        if (validation.hasBlanks) {
                            emailTextInputLayout.error = "Email cannot contain spaces"
                        } else {
                            emailTextInputLayout.error = null
                        }
                    }

                    is Validation.Login.Password -> {
                        if (validation.hasBlanks) {
                            passwordTextInputLayout.error = "password cannot contain spaces"
                        } else {
                            passwordTextInputLayout.error = null
                        }
                    }
                }

                // The button tracks whichever field was validated last, so a valid password result
                // can enable it even if an earlier email result was not valid.
                logInButton.isEnabled = validation.isValid()
            }
        }
    }

    private fun stopObservingData() {
        // Removes only the state observer; the validation subscription made in observeData is not
        // undone here.
        stateObserver?.let { authViewModel.liveData.removeObserver(it) }
        stateObserver = null
    }
}
