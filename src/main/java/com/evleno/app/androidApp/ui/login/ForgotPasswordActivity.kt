/*
 * Runs a two-step password reset in a pager that the user cannot swipe: page 0 requests a code and
 * page 1 confirms it. Only AuthViewModel states change the page. They reach this activity through
 * a listener on the view model's liveData. The same listener switches the loading overlay, shows
 * success and error snackbars, and closes the screen after sign-in. The page index is saved when
 * the activity is recreated and restored when the state is Unknown. The listener is kept in a
 * field so that onDestroy removes the same one.
 */
package com.evleno.app.androidApp.ui.login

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
import com.evleno.app.androidApp.ui.utils.ColorSnackbar
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.shared.viewModel.AuthViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ForgotPasswordActivity : FragmentActivity() {

    private val loadingProgressBarView: View by lazy { findViewById(R.id.progress_bar_loading_view) }
    private val viewPager: ViewPager2 by lazy { findViewById(R.id.view_pager) }
    /**
     * The adapter returns these instances by position, so the order must match the
     * setCurrentItem(1) call that moves to the confirm page after a code is sent.
     */
    private val pages: Array<Fragment> = arrayOf(SendCodeFragment(), ConfirmCodeFragment())
    /**
     * This is the page to restore. It is read only when the state is Unknown and set only from the
     * saved bundle, so it starts at 0 on a first launch.
     */
    private var currentPage: Int = 0
    private lateinit var viewModel: AuthViewModel
    /**
     * The lambda is kept here so onDestroy can remove exactly the observer that was added.
     */
    private var stateObserver: ((AuthViewModel.State) -> Unit)? = null

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, ForgotPasswordActivity::class.java)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("page", 0)
        }

        setupUI()
        observeData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This saves the pager's actual position, not currentPage. If a code was sent and the
        // pager is on page 1, a recreated activity restores page 1.
        outState.putInt("page", viewPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    private fun setupUI() {
        // With swiping off, the page can change only through the state handling below.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = object: FragmentStateAdapter(this@ForgotPasswordActivity) {

            override fun getItemCount(): Int {
                return pages.size
            }

            override fun createFragment(position: Int): Fragment {
                return pages[position]
            }

        }
        // The overlay stays hidden until a Loading state arrives.
        loadingProgressBarView.visibility = View.GONE
    }

    private fun observeData() {
        // ViewModelProvider(this) returns the same AuthViewModel after configuration changes, so
        // the flow state survives rotation.
        viewModel = ViewModelProvider(this).get(AuthViewModel::class.java)
        val observer: (AuthViewModel.State) -> Unit = { state ->
            MainScope().launch {
                // Hide loading indication
                loadingProgressBarView.visibility = View.GONE

                // If the state is Unknown, the saved page is shown again, for example page 1 after
                // a rotation on the confirm step.
                if (state == AuthViewModel.State.Unknown) {
                    viewPager.setCurrentItem(currentPage)
                } else if (state == AuthViewModel.State.Loading) {
                    // Every state hides the overlay first, so it stays visible only while the
                    // state is Loading.
                    loadingProgressBarView.visibility = View.VISIBLE
                } else if (state is AuthViewModel.State.PasswordResetCodeSent) {
                    viewPager.setCurrentItem(1)
                    val attemptedEmail = state.email
                    // The email from the state is put into the message so the user sees which
                    // address got the code.
                    val successMessage = getString(R.string.forgot_password_code_sent_success_message, attemptedEmail)
                    ColorSnackbar.makePositive(this@ForgotPasswordActivity, successMessage, 10000).show()
                } else if (state == AuthViewModel.State.SignedIn) {
                    // When the state is SignedIn, this activity closes and the user returns to the
                    // screen that launched it.
                    finish()
                } else if (state is AuthViewModel.State.Error) {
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
    }

    override fun onDestroy() {
        // This removes the listener so the view model no longer calls back into a destroyed
        // activity.
        stateObserver?.let { viewModel.liveData.removeObserver(it) }
        stateObserver = null
        super.onDestroy()
    }

}
