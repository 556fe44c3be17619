/*
 * Runs the email and password sign-in screen and turns the shared auth view model's output into UI
 * changes. onCreate inflates the layout, gets the view model and wires clicks and text watchers
 * that send input to it. onResume registers a state observer that shows progress and snackbars or
 * starts the next screen, subscribes to validation results that set field errors and the login
 * button, then asks for the current sign-in status. onPause removes the state observer, so states
 * reach the screen only between resume and pause.
 */
package com.evleno.app.androidApp.ui.modules.login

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
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.modules.signup.SignUpActivity
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.viewModel.OldAuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LogInActivity : AppCompatActivity() {
    /**
     * Set in onCreate before setupUI runs, because the listeners set up there read it.
     */
    private lateinit var authViewModel: OldAuthViewModel
    /**
     * Holds the observer added in observeData, and is null while the screen is not observing.
     */
    private var stateObserver: ((OldAuthViewModel.State) -> Unit)? = null
    /**
     * Each view lookup is lazy and cached on first read, so none may be read before setContentView
     * in onCreate.
     */
    private val backButton : AppCompatImageButton by lazy {
        findViewById(R.id.button_back)
    }
    private val closeButton : AppCompatImageButton by lazy {
        findViewById(R.id.button_close)
    }

    private val emailEditText : TextInputEditText by lazy {
        findViewById(R.id.edit_text_email)
    }
    private val emailTextInputLayout : TextInputLayout by lazy {
        findViewById(R.id.til_edit_text_email)
    }

    private val passwordEditText: TextInputEditText by lazy {
        findViewById(R.id.edit_text_password)
    }
    private val passwordTextInputLayout : TextInputLayout by lazy {
        findViewById(R.id.til_edit_text_password)
    }

    private val logInButton : Button by lazy {
        findViewById(R.id.button_login)
    }

    private val forgotPasswordButton : Button by lazy {
        findViewById(R.id.button_forgot_password)
    }

    internal val loadingProgressView : View by lazy { findViewById(R.id.progress_bar_loading_view) }

    /**
     * Order matters: the layout must exist before the lazy views resolve, and the view model must
     * exist before setupUI's listeners can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        // The provider scopes the view model to this activity, so the same instance survives
        // configuration changes.
        authViewModel = ViewModelProvider(this).get(OldAuthViewModel::class.java)
        setupUI()
    }

    /**
     * Each resume registers fresh observers, which onPause pairs with a removal of the state
     * observer.
     */
    override fun onResume() {
        super.onResume()
        observeData()
    }

    override fun onPause() {
        super.onPause()
        stopObservingData()
    }

    /**
     * The login button ends up disabled and is enabled only by a later validation result in
     * observeData.
     */
    private fun setupUI(){
        logInButton.isEnabled = true
        // The back and close buttons do the same thing: both call onBackPressed.
        backButton.setOnClickListener {
            onBackPressed()
        }

        closeButton.setOnClickListener {
            onBackPressed()
        }

        logInButton.setOnClickListener {
            authViewModel.signIn(emailEditText.text.toString(), passwordEditText.text.toString())
            // The progress view is hidden here; it becomes visible only when the view model
            // reports Loading.
            loadingProgressView.visibility = View.GONE
        }

        forgotPasswordButton.setOnClickListener {
            startActivity(ForgotPasswordActivity.newIntent(this))
        }

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke sends the full field text for validation, and the result comes
                // back through subscribeToValidation.
                authViewModel.validateUsername(text?.toString())
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // The password field follows the same path as the email field, but calls
                // validatePassword.
                authViewModel.validatePassword(text?.toString())
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        logInButton.isEnabled = false
    }

    private fun observeData() {
        // ViewModelProvider returns the same view model for this activity on every resume, so
        // re-fetching it here keeps its state. The text watchers and the login click listener use
        // this field, which onCreate sets before setupUI runs.
        authViewModel = ViewModelProvider(this).get(OldAuthViewModel::class.java)
        // Each state update launches a coroutine on MainScope's main dispatcher, so view changes
        // run on the main thread whatever thread sends the state.
        val observer: (OldAuthViewModel.State) -> Unit = { state ->
            MainScope().launch {
                // Every state hides the progress view first, so it stays visible only while the
                // latest state is Loading.
                loadingProgressView.visibility = View.GONE
                when (state) {
                    is OldAuthViewModel.State.SignedIn -> {
                        // A login analytics event is logged before the splash screen is started.
                        FirebaseAnalytics.getInstance(this@LogInActivity).logEvent(FirebaseAnalytics.Event.LOGIN, null)
                        startActivity(SplashActivity.getNewTaskIntent(this@LogInActivity))
                    }
                    is OldAuthViewModel.State.ConfirmationCodeSent -> {
                        startActivity(SignUpActivity.getNewTaskIntent(this@LogInActivity, true))
                    }
                    is OldAuthViewModel.State.ForcePasswordReset -> {
                        // A forced reset opens the confirmation step of ForgotPasswordActivity,
                        // prefilled with the email carried in the state.
                        startActivity(
                            ForgotPasswordActivity.newIntentJustConfirmation(
                                this@LogInActivity,
                                state.email
                            )
                        )
                    }
                    is OldAuthViewModel.State.SignedOut -> {}
                    is OldAuthViewModel.State.Error -> {
                        // The error code is mapped to text by ErrorMessages, and the snackbar is
                        // given 10000L, twice the 5000L given to the message snackbars.
                        ColorSnackbar.makeNegative(
                            this@LogInActivity,
                            ErrorMessages.getText(this@LogInActivity, state.code),
                            10000L,
                        ).show()
                    }
                    is OldAuthViewModel.State.MessagePositive -> {
                        ColorSnackbar.makePositive(
                            this@LogInActivity,
                            state.message,
                            5000L,
                        ).show()
                    }
                    is OldAuthViewModel.State.MessageNegative -> {
                        ColorSnackbar.makeNegative(
                            this@LogInActivity,
                            state.message,
                            5000L,
                        ).show()
                    }
                    is OldAuthViewModel.State.Loading -> {
                        loadingProgressView.visibility = View.VISIBLE
                    }
                    is OldAuthViewModel.State.Unknown -> {}
                    else -> {
                        // Any other state type falls back to a generic login_failed message.
                        ColorSnackbar.makeNegative(
                            this@LogInActivity,
                            R.string.login_failed,
                            5000L,
                        ).show()
                    }
                }
            }
        }
        // The same lambda instance is kept so that stopObservingData can remove exactly this
        // observer.
        stateObserver = observer
        authViewModel.liveData.addObserver(observer)
        // onResume already runs on the UI thread, so runOnUiThread calls checkSignInStatus at
        // once; its result comes back through the observer added just above.
        runOnUiThread {
            authViewModel.checkSignInStatus()
        }

        authViewModel.subscribeToValidation { validation ->
            if (validation is Validation.Login) {
                // Only Login validations change this screen. Each one sets or clears the error on
                // its own field.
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
                // The button state follows whichever validation result arrived last.
                logInButton.isEnabled = validation.isValid()
            }
        }
    }

    private fun stopObservingData() {
        // Only the state observer is removed here. The validation subscription is not removed.
        stateObserver?.let { authViewModel.liveData.removeObserver(it) }
        stateObserver = null
    }

    companion object {
        /**
         * Builds an explicit intent that other screens use to open this activity.
         */
        fun getIntent(context: Context) : Intent = Intent(context, LogInActivity::class.java)
    }
}
