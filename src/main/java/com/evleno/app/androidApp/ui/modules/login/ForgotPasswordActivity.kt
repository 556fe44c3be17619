/*
 * A two-step password reset screen. A view pager holds a send-code page and a confirm-code page,
 * with swiping turned off so that only view-model state changes the page. onCreate restores the
 * saved page index, installs the adapter, then subscribes to OldAuthViewModel. The Unknown state
 * shows the saved page, Loading shows the spinner, a sent code jumps to the confirm page with a
 * success snackbar, an error shows a message, and sign-in restarts from the splash screen. When an
 * email arrives as an extra, a reset code is requested at once.
 */
package com.evleno.app.androidApp.ui.modules.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.OldAuthViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Flow:
 * 1) Prompt to input email -> transition to 2)
 * 2) Second screen with confirmation code input
 */
class ForgotPasswordActivity : FragmentActivity() {

    companion object {
        /**
         * The same key names the intent extra and is read back by emailForConfirmation.
         */
        private const val KEY_SHOW_JUST_CONFIRMATION_EMAIL = "KEY_SHOW_JUST_CONFIRMATION_EMAIL"

        fun newIntent(context: Context): Intent =
            Intent(context, ForgotPasswordActivity::class.java)

        /**
         * The activity passes this email to resetPassword as soon as it subscribes, so the user
         * reaches the confirm page once the view model reports that the code was sent.
         */
        fun newIntentJustConfirmation(context: Context, email: String): Intent =
            Intent(context, ForgotPasswordActivity::class.java)
                .putExtra(KEY_SHOW_JUST_CONFIRMATION_EMAIL, email)
    }

    /* Pages shown in the view pager */
    internal val pages = arrayOf<Fragment>(
        SendCodeFragment(), ConfirmCodeFragment()
    )

    /* most recent page index */
    var currentPage: Int = 0

    private lateinit var viewModel: OldAuthViewModel
    /**
     * Stays null until observeData runs, so onDestroy removes an observer only if one was added.
     */
    private var stateObserver: ((OldAuthViewModel.State) -> Unit)? = null

    /**
     * These lazy lookups must first run after setContentView in onCreate, or findViewById finds
     * nothing.
     */
    internal val loadingProgressBarView by lazy {
        findViewById<View>(R.id.progress_bar_loading_view)
    }
    internal val viewPager by lazy {
        findViewById<ViewPager2>(R.id.view_pager)
    }
    /**
     * A missing extra becomes an empty string, and observeData skips the request for any blank
     * value.
     */
    private val emailForConfirmation by lazy {
        intent.getStringExtra(KEY_SHOW_JUST_CONFIRMATION_EMAIL) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // The restored index is not applied here; the pager moves to it only when an Unknown state
        // arrives.
        if (savedInstanceState != null) {
            this.currentPage = savedInstanceState.getInt("page", 0)
        }
        // setupUI must run first because the observer moves the pager and sets the spinner's
        // visibility.
        setupUI()
        observeData()
    }

    override fun onDestroy() {
        // viewModel is assigned in observeData, which onCreate always calls, so the lateinit is
        // set by the time onDestroy runs.
        stateObserver?.let { viewModel.liveData.removeObserver(it) }
        super.onDestroy()
    }

    /* Must override to keep current page on rotate */
    override fun onSaveInstanceState(outState: Bundle) {
        // For onCreate
        outState.putInt("page", viewPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    /**
     * Sets up view with default values.
     */
    private fun setupUI() {
        // Disable swipe between pages
        viewPager.isUserInputEnabled = false

        // createFragment hands back the instances kept in pages, so position 0 is SendCodeFragment
        // and position 1 is ConfirmCodeFragment.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return pages.size
            }

            override fun createFragment(position: Int): Fragment {
                return pages[position]
            }
        }

        // The spinner starts hidden and becomes visible only on a Loading state.
        loadingProgressBarView.visibility = View.GONE
    }

    private fun observeData() {
        // ViewModelProvider returns the same view model for this activity across recreation, so a
        // rotated activity resubscribes to its existing state.
        viewModel = ViewModelProvider(this)[OldAuthViewModel::class.java]
        // Each update hops to the main thread through MainScope before touching views. The
        // observer is kept so that onDestroy can remove it from the longer-lived view model.
        val observer: (OldAuthViewModel.State) -> Unit = { state ->
            MainScope().launch {
                // The spinner is hidden first on every update, so it stays visible only while the
                // state is Loading.
                loadingProgressBarView.visibility = View.GONE
                if (state == OldAuthViewModel.State.Unknown) {
                    viewPager.currentItem = currentPage
                } else if (state == OldAuthViewModel.State.Loading) {
                    loadingProgressBarView.visibility = View.VISIBLE
                } else if (state is OldAuthViewModel.State.PasswordResetCodeSent) {
                    // Transition to second screen
                    viewPager.currentItem = 1

                    ColorSnackbar.makePositive(
                        this@ForgotPasswordActivity,
                        Platform().getString(
                            SharedRes.strings.forgot_password_code_sent_success_message,
                            listOf(state.email),
                        ),
                        10000
                    ).show()
                } else if (state == OldAuthViewModel.State.SignedIn) {
                    // Signed in: restart from the splash screen in a new task
                    startActivity(
                        SplashActivity.getNewTaskIntent(
                            this@ForgotPasswordActivity,
                        )
                    )
                } else if (state is OldAuthViewModel.State.Error) {
                    // The error code is turned into readable text, and this negative snackbar is
                    // given 30000 for its duration, three times the 10000 used for success.
                    ColorSnackbar.makeNegative(
                        this@ForgotPasswordActivity,
                        ErrorMessages.getText(this@ForgotPasswordActivity, state.code),
                        30000
                    ).show()
                }
            }
        }
        stateObserver = observer
        viewModel.liveData.addObserver(observer)

        // A blank email leaves the normal flow, which starts on the send-code page.
        if (emailForConfirmation.isNotBlank()) {
            // Request a reset code right away for the email passed in the intent
            viewModel.resetPassword(emailForConfirmation)
        }
    }
}
