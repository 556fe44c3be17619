/*
 * Runs the multi-step sign-up flow in a ViewPager2 that only code can move, driven by states that
 * the shared OldAuthViewModel publishes through its liveData. onCreate picks the starting page,
 * setupUI builds the pager and hides the loading overlay, and observeData then registers one
 * observer. That observer switches pages, shows or hides the overlay, shows snackbars and, on
 * SignedIn, starts SplashActivity. currentPage remembers the last page that was chosen, so the
 * Unknown state can show it again. When launched with the confirmation flag, the pager holds only
 * the email verification page.
 */
package com.evleno.app.androidApp.ui.modules.signup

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
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.modules.login.SplashActivity
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.OldAuthViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SignUpActivity : AppCompatActivity() {
    private lateinit var viewPager: ViewPager2
    lateinit var loadingProgressBarView: View

    /**
     * Index into Pages; restored from the saved "page" value and updated by each state that
     * changes the page.
     */
    var currentPage: Int = 0

    /**
     * Read once from the launch intent; it is false when the extra is absent.
     */
    private val showJustConfirmation: Boolean by lazy {
        intent.getBooleanExtra(KEY_SHOW_JUST_CONFIRMATION, false)
    }

    private val signUpViewModel by viewModels<OldAuthViewModel>()

    /**
     * Kept so onDestroy can remove the exact lambda instance that was added.
     */
    private var stateObserver: ((OldAuthViewModel.State) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // After recreation, the saved position wins over the launch flag.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("page", 0)
        } else {
            // In confirmation-only mode the adapter has one item, so when Unknown later calls
            // setCurrentItem(1), ViewPager2 clamps it to position 0, the verification fragment.
            currentPage = if (showJustConfirmation) 1 else 0
        }
        setupUI()
        observeData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the pager's real position rather than currentPage.
        outState.putInt("page", viewPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        stateObserver?.let { signUpViewModel.liveData.removeObserver(it) }
        stateObserver = null
        super.onDestroy()
    }

    // On the mail and password page, going back returns to the name step
    override fun onBackPressed() {
        // Maps the pager position back to a page by ordinal. In confirmation-only mode position 0
        // maps to Privacy, so back falls through to the default behaviour.
        when (Pages.values()[viewPager.currentItem]) {
            Pages.SignUpMailAndPassword -> {
                signUpViewModel.backToName()
            }
            else -> super.onBackPressed()
        }
    }

    private fun setupUI() {
        viewPager = findViewById(R.id.view_pager)

        viewPager.adapter = object :
            FragmentStateAdapter(this@SignUpActivity) {
            override fun getItemCount(): Int {
                // A single page in confirmation-only mode; otherwise one page per Pages entry.
                return if (showJustConfirmation) 1 else Pages.values().size
            }

            override fun createFragment(position: Int): Fragment {
                val page = Pages.values()[position]
                // Positions match Pages ordinals, which the observer relies on when it calls
                // setCurrentItem with an ordinal.
                return if (showJustConfirmation) EmailVerificationFragment() else when (page) {
                    Pages.Privacy -> PrivacyFragment()
                    Pages.SignUpName -> SignUpNameFragment()
                    Pages.SignUpMailAndPassword -> SignUpFragment()
                    Pages.EmailVerification -> EmailVerificationFragment()
                }
            }
        }
        // Swiping is off, so pages change only through setCurrentItem calls made from state
        // updates.
        viewPager.isUserInputEnabled = false
        loadingProgressBarView = findViewById(R.id.progress_bar_loading_view)
        loadingProgressBarView.visibility = View.GONE
    }

    private fun observeData() {
        val observer: (OldAuthViewModel.State) -> Unit = {
            MainScope().launch {
                // Hidden first for every state; only Loading shows it again, so any other state
                // clears the overlay.
                loadingProgressBarView.visibility = View.GONE
                when (it) {
                    // Re-shows the current page without changing currentPage, for example page 1
                    // after a fresh confirmation-only launch.
                    OldAuthViewModel.State.Unknown -> viewPager.setCurrentItem(currentPage)
                    OldAuthViewModel.State.Loading -> {
                        loadingProgressBarView.visibility = View.VISIBLE
                    }
                    is OldAuthViewModel.State.EnterName -> {
                        val pagePosition = Pages.SignUpName.ordinal
                        viewPager.setCurrentItem(pagePosition)
                        currentPage = pagePosition
                    }
                    is OldAuthViewModel.State.Register -> {
                        val pagePosition = Pages.SignUpMailAndPassword.ordinal
                        viewPager.setCurrentItem(pagePosition)
                        currentPage = pagePosition
                    }
                    is OldAuthViewModel.State.ConfirmationCodeSent -> {
                        val pagePosition = Pages.EmailVerification.ordinal
                        viewPager.setCurrentItem(pagePosition)
                        currentPage = pagePosition
                        // Positive snackbar lasting 10000 ms, with the state's email inserted into
                        // the shared string.
                        ColorSnackbar.makePositive(
                            this@SignUpActivity,
                            Platform().getString(
                                SharedRes.strings.sign_up_resend_code_successfull,
                                listOf(it.email)
                            ),
                            10000
                        ).show()
                    }
                    OldAuthViewModel.State.SignedIn -> {
                        // A completed sign-up is logged as both a sign-up event and a login event.
                        FirebaseAnalytics.getInstance(this@SignUpActivity)
                            .logEvent(FirebaseAnalytics.Event.SIGN_UP, null)
                        FirebaseAnalytics.getInstance(this@SignUpActivity)
                            .logEvent(FirebaseAnalytics.Event.LOGIN, null)
                        startActivity(SplashActivity.getNewTaskIntent(this@SignUpActivity))
                    }
                    is OldAuthViewModel.State.Error -> {
                        // The error code is turned into text by ErrorMessages and shown for 30000
                        // ms.
                        ColorSnackbar.makeNegative(
                            this@SignUpActivity,
                            ErrorMessages.getText(
                                this@SignUpActivity,
                                it.code
                            ),
                            30000
                        ).show()
                    }
                    else -> {}
                }
            }
        }
        stateObserver = observer
        signUpViewModel.liveData.addObserver(observer)
    }

    companion object {
        /**
         * Builds the launch intent; the default false gives the full four-page flow.
         */
        fun getNewTaskIntent(context: Context, showJustConfirmation: Boolean = false) =
            Intent(
                context,
                SignUpActivity::class.java
            ).apply {
                putExtra(KEY_SHOW_JUST_CONFIRMATION, showJustConfirmation)
            }

        private const val KEY_SHOW_JUST_CONFIRMATION = "showJustConfirmation"

        /**
         * Declaration order defines pager positions, saved "page" values and the ordinal lookups,
         * so reordering entries changes all three.
         */
        enum class Pages {
            Privacy,
            SignUpName,
            SignUpMailAndPassword,
            EmailVerification
        }
    }
}
