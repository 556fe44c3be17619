/*
 * Home screen activity: it wires the swipe-to-refresh gesture and the banner close button to
 * HomeViewModel, and renders the view model's flows into the toolbar, banner, refresh spinner,
 * toasts and onboarding navigation. Each flow is collected in its own coroutine that runs only
 * while the activity is resumed. The companion builds the intents other screens use to open it,
 * either as a fresh task or as a plain launch.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.BaseActivity
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.modules.onboarding.view.OnBoardingActivity
import com.evleno.app.shared.viewModel.home.HomeViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HomeActivity : BaseActivity() {
    override val layoutId = R.layout.activity_home
    override val bottomNavigationMenuItemId = R.id.action_home
    /**
     * Obtained through viewModels(), so the same instance survives configuration changes such as
     * rotation.
     */
    private val viewModel: HomeViewModel by viewModels()
    private val swipeToRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.sr_layout) }
    private val contentLayout by lazy { findViewById<LinearLayoutCompat>(R.id.ll_content) }
    private val toolbarTitle by lazy { findViewById<TextView>(R.id.toolbar_title) }
    private val moodFragment by lazy { findViewById<FragmentContainerView>(R.id.fragment_container_mood) }
    private val mergeInfoBanner by lazy { findViewById<ConstraintLayout>(R.id.info_banner_cl) }
    private val closeMergeInfoBannerBtn by lazy {
        findViewById<AppCompatImageButton>(
            R.id.close_btn
        )
    }

    /**
     * Read lazily from the launching intent; false when the extra is absent.
     */
    val startMeditation by lazy {
        intent.getBooleanExtra(KEY_START_MEDITATION, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUI()
        observeData()
        // Null only on first creation, so recreating the activity after rotation does not call
        // onHomeOpened again.
        if (savedInstanceState == null) {
            viewModel.onHomeOpened()
        }
    }

    private fun setupUI() {
        swipeToRefreshLayout.setOnRefreshListener {
            viewModel.refreshData()
        }
        closeMergeInfoBannerBtn.setOnClickListener {
            viewModel.closeMergeInfoBanner()
        }
    }

    private fun observeData() {
        lifecycleScope.launch {
            // Collection is cancelled when the activity leaves RESUMED and restarts on resume, so
            // no UI updates are applied to a paused screen.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showLoading.collectLatest {
                    // Only clears the spinner; true is ignored because the SwipeRefreshLayout
                    // already shows its own spinner when the user swipes.
                    if (!it) swipeToRefreshLayout.isRefreshing = it
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.homeHeader.collectLatest {
                    toolbarTitle.text = it
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showMergeInfoBanner.collectLatest {
                    // GONE removes the banner from layout entirely, rather than leaving an empty
                    // gap as INVISIBLE would.
                    mergeInfoBanner.visibility = if (it) View.VISIBLE else View.GONE
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.actions.collectLatest {
                    // Only ShowOnboarding is acted on; any other action is dropped.
                    if (it == HomeViewModel.Action.ShowOnboarding) {
                        startActivity(OnBoardingActivity.newIntent(this@HomeActivity))
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.errorCode.collectLatest {
                    // Zero means no error; any other code is turned into a localized message by
                    // ErrorMessages.getText.
                    if (it!= 0) Toast.makeText(
                        this@HomeActivity,
                        ErrorMessages.getText(this@HomeActivity, it),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    companion object {
        private const val KEY_START_MEDITATION: String = "startMeditation"
        fun getNewTaskIntent(context: Context, startMeditation: Boolean = false): Intent {
            val intent =  Intent(context, HomeActivity::class.java)
            intent.putExtra(KEY_START_MEDITATION, startMeditation)
            // CLEAR_TASK with NEW_TASK discards the existing task, so HomeActivity becomes the
            // root and Back does not return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }

        fun getNewTaskIntent(context: Context, deeplink: String): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            // Same task-clearing launch as above, but carries a deeplink string instead of the
            // meditation flag.
            intent.putExtra(KEY_DEEPLINK, deeplink)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }

        /**
         * No extras or flags, so the activity is pushed onto the current task and startMeditation
         * reads false.
         */
        fun getFromNavigationIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }
}
