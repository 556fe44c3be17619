/*
 * Runs a sign-up flow as a ViewPager2 whose page is chosen by AuthViewModel states rather than by
 * swiping. onCreate picks a starting page from saved state or the intent flag, builds the pager,
 * then registers a state observer. Each state posted to the view model's liveData moves the pager,
 * shows the loading overlay, opens the splash screen or shows a snackbar. The observer is kept in
 * a field so onDestroy can detach it.
 */
package com.evleno.app.androidApp.ui.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.analytics.FirebaseAnalytics
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.login.SplashActivity
import com.evleno.app.androidApp.ui.utils.ColorSnackbar
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.shared.viewModel.AuthViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SignUpActivity: AppCompatActivity() {
    private val signUpViewModel: AuthViewModel by viewModels()
    private var stateObserver: ((AuthViewModel.State) -> Unit)? = null
    lateinit var viewPager: ViewPager2
    /**
     * The page restored when the Unknown state arrives; each navigation state overwrites it with
     * the page it opens.
     */
    var currentPage = 0

    companion object {
        /**
         * Declaration order is the pager order, since ordinals are used as positions; reordering
         * changes which fragment each state shows.
         */
        enum class Pages {
            Privacy,
            SignUpName,
            SignUpMailAndPassword,
            EmailVerification,
        }

        private const val KEY_SHOW_JUST_CONFIRMATION = "showJustConfirmation"

        fun getNewTaskIntent(context: Context, showJustConfirmation: Boolean = false): Intent {
            return Intent(context, SignUpActivity::class.java)
                .putExtra(KEY_SHOW_JUST_CONFIRMATION, showJustConfirmation)
        }
    }

    /**
     * Lazy, so the intent is read only on first use; a missing extra counts as false.
     */
    private val showJustConfirmation: Boolean by lazy {
        intent.getBooleanExtra(KEY_SHOW_JUST_CONFIRMATION, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        // A saved position takes priority. On a fresh start the confirmation-only flag gives 1,
        // otherwise 0, the Privacy page.
        currentPage = if (savedInstanceState != null) {
            savedInstanceState.getInt("page", 0)
        } else {
            if (showJustConfirmation) 1 else 0
        }

        setupUI()
        observeData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same "page" key that onCreate reads back.
        outState.putInt("page", viewPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // In confirmation-only mode position 0 maps to Privacy, so back closes the activity there
        // as usual.
        when (Pages.values()[viewPager.currentItem]) {
            // Back from the mail-and-password page goes to the view model instead of finishing;
            // the pager moves only if a state then arrives.
            Pages.SignUpMailAndPassword -> signUpViewModel.backToName()
            else -> super.onBackPressed()
        }
    }

    private fun setupUI() {
        viewPager = findViewById<ViewPager2>(R.id.view_pager).apply {
            adapter = object : FragmentStateAdapter(this@SignUpActivity) {
                override fun getItemCount(): Int = if (showJustConfirmation) 1 else Pages.values().size

                override fun createFragment(position: Int): Fragment {
                    return when {
                        // In this mode every position gets the verification fragment, because the
                        // count is 1.
                        showJustConfirmation -> {
                            EmailVerificationFragment()
                        }
                        else -> when (Pages.values()[position]) {
                            Pages.Privacy -> PrivacyFragment()
                            Pages.SignUpName -> SignUpNameFragment()
                            Pages.SignUpMailAndPassword -> SignUpFragment()
                            Pages.EmailVerification -> EmailVerificationFragment()
                        }
                    }
                }
            }
        }


        // With swiping off, only the observer's setCurrentItem calls change the page.
        viewPager.isUserInputEnabled = false

        loadingProgressBarView = findViewById(R.id.progress_bar_loading_view)
        loadingProgressBarView.visibility = View.GONE
    }

    /**
     * Assigned in setupUI, so setupUI must run before observeData registers the observer that uses
     * it.
     */
    lateinit var loadingProgressBarView: View

    private fun observeData() {
        val observer: (AuthViewModel.State) -> Unit = { state ->
            MainScope().launch {
                // Hidden first on every state, so the overlay stays visible only while the state
                // is Loading.
                loadingProgressBarView.visibility = View.GONE
                when {
                    // After recreation with saved page 2, Unknown reopens the mail-and-password
                    // page.
                    state == AuthViewModel.State.Unknown -> viewPager.setCurrentItem(currentPage)

                    state == AuthViewModel.State.Loading -> {
                        loadingProgressBarView.visibility = View.VISIBLE
                    }

                    state is AuthViewModel.State.EnterName -> {
                        // The position is the enum ordinal, so SignUpName is position 1.
                        val position = Pages.SignUpName.ordinal
                        viewPager.setCurrentItem(position)
                        currentPage = position
                    }

                    state is AuthViewModel.State.Register -> {
                        val position = Pages.SignUpMailAndPassword.ordinal
                        viewPager.setCurrentItem(position)
                        currentPage = position
                    }

                    state is AuthViewModel.State.ConfirmationCodeSent -> {
                        val position = Pages.EmailVerification.ordinal
                        viewPager.setCurrentItem(position)
                        currentPage = position
                        // The snackbar text includes the email address carried by the state and
                        // stays for 10 seconds.
                        val text = getString(R.string.sign_up_resend_code_successfull, state.email)
                        ColorSnackbar.makePositive(this@SignUpActivity, text, 10_000).show()
                    }

                    state == AuthViewModel.State.SignedIn -> {
                        // Both events are logged before the new-task splash intent is started.
                        FirebaseAnalytics.getInstance(this@SignUpActivity).logEvent(FirebaseAnalytics.Event.SIGN_UP, null)
                        FirebaseAnalytics.getInstance(this@SignUpActivity).logEvent(FirebaseAnalytics.Event.LOGIN, null)
                        startActivity(SplashActivity.getNewTaskIntent(this@SignUpActivity))
                    }

                    state is AuthViewModel.State.Error -> {
                        // Error text comes from the state's code and stays for 30 seconds.
                        ColorSnackbar.makeNegative(this@SignUpActivity, ErrorMessages.getText(this@SignUpActivity, state.code), 30_000).show()
                    }
                }
            }

        }
        stateObserver = observer
        signUpViewModel.liveData.addObserver(observer)
    }

    override fun onDestroy() {
        // The view model outlives a recreated activity, so this activity's observer goes with it.
        stateObserver?.let { signUpViewModel.liveData.removeObserver(it) }
        super.onDestroy()
    }
}
