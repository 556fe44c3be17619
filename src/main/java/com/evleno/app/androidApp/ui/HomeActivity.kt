/*
 * Hosts the home screen and ties its parts together. A swipe-to-refresh gesture asks every
 * home-section view model to reload. The spinner is driven by two sources: the refreshing live
 * data in RefreshViewModel and the HomeViewModel state observer, which also sets the greeting,
 * reports the user to Sentry, opens onboarding and toasts errors. Tapping a tool opens its intro
 * bottom sheet. The companion builds the intents that start this screen, either on a fresh task or
 * on the current one.
 */
package com.evleno.app.androidApp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.ToolsAdapter
import com.evleno.app.androidApp.ui.onboarding.OnBoardingActivity
import com.evleno.app.androidApp.ui.tools.ToolIntroBottomSheetFragment
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.updateMargins
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.utils.ENVIRONMENT
import com.evleno.app.shared.utils.ENV_PROD
import com.evleno.app.shared.utils.FEATURE_MOOD_JOURNAL
import com.evleno.app.shared.viewModel.HomeMeditationViewModel
import com.evleno.app.shared.viewModel.HomeRecommendedViewModel
import com.evleno.app.shared.viewModel.HomeSessionsViewModel
import com.evleno.app.shared.viewModel.HomeTrainingViewModel
import com.evleno.app.shared.viewModel.HomeViewModel
import io.sentry.Sentry
import io.sentry.protocol.User

class HomeActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_home
    override val bottomNavigationMenuItemId: Int = R.id.action_home

    /**
     * Every view model here is obtained through viewModels(), so each one is scoped to this
     * activity and survives configuration changes.
     */
    private val refreshViewModel: HomeActivity.RefreshViewModel by viewModels()
    private val viewModel: HomeViewModel by viewModels()
    private val sessionsViewModel: HomeSessionsViewModel by viewModels()
    private val meditationViewModel: HomeMeditationViewModel by viewModels()
    private val trainingsInProgressViewModel: HomeTrainingViewModel by viewModels()
    private val recommendedViewModel: HomeRecommendedViewModel by viewModels()

    private val swipeToRefreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.sr_layout) }
    private val contentLayout: LinearLayoutCompat by lazy { findViewById(R.id.ll_content) }
    private val toolbarTitle: TextView by lazy { findViewById(R.id.toolbar_title) }
    private val moodFragment: FragmentContainerView by lazy { findViewById(R.id.fragment_container_mood) }
    /**
     * Read lazily from the intent extra set by getNewTaskIntent, and false when that extra is
     * absent.
     */
    val startMeditation: Boolean by lazy { intent.getBooleanExtra(KEY_START_MEDITATION, false) }

    /**
     * Starts with a single placeholder item, the loading text, and passes each tool click to
     * onToolClicked.
     */
    private val toolsAdapter: ToolsAdapter by lazy { ToolsAdapter(arrayOf(getString(R.string.home_loading_tools)), onToolClicked()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The top inset pushes the toolbar title below the status bar, and the bottom inset lifts
        // the navigation and content above the system bar. Returning CONSUMED stops the insets
        // from being dispatched to child views, so they are not applied again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_view)) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            toolbarTitle.updateMargins(top = systemBars.top)
            navigationView.updateMargins(bottom = systemBars.bottom)
            contentLayout.updateMargins(bottom = systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }

        setupUI()
        observeData()
        // Runs only on first creation, so a recreation such as a rotation does not report the home
        // screen as opened again.
        if(savedInstanceState == null) {
            viewModel.onHomeOpened()
        }
    }

    private fun setupUI() {
        toolbarTitle.setText(getString(R.string.home_title_label_empty))
        // Each pull fires all six reloads at once, and the spinner keeps showing until a Success
        // state arrives or RefreshViewModel posts false.
        swipeToRefreshLayout.setOnRefreshListener {
            viewModel.refreshUser()
            sessionsViewModel.refresh()
            meditationViewModel.refresh()
            trainingsInProgressViewModel.refreshTrainingsInProgress()
            recommendedViewModel.refreshTools()
            recommendedViewModel.refreshProgramOverviewsAndProgresses()
        }

        // gone removes the mood container from layout entirely, so it takes no space when the flag
        // is off.
        if (FEATURE_MOOD_JOURNAL) moodFragment.visible()
        else moodFragment.gone()
    }

    private fun observeData() {
        refreshViewModel.refreshing.observe(this) { refreshing ->
            swipeToRefreshLayout.isRefreshing = refreshing
        }
        viewModel.addStateObserver { state ->
            if (state != HomeViewModel.State.unknown && state != HomeViewModel.State.loading) {
                if (state is HomeViewModel.State.Success) {
                    swipeToRefreshLayout.isRefreshing = false

                    // The user's name fills the placeholder in home_title_label; for a user named
                    // Ana, the title shows that string with Ana in it.
                    toolbarTitle.text = getString(R.string.home_title_label, state.user.name)
                    if (ENVIRONMENT == ENV_PROD) {
                        // Only in production, attach the user id to Sentry reports
                        val sentryUser = User()
                        sentryUser.id = state.user.id
                        Sentry.setUser(sentryUser)
                    }
                    // This is checked on every Success state, not just the first one.
                    if (state.user.showOnboarding) {
                        startActivity(OnBoardingActivity.newIntent(this))
                    }
                } else if (state is HomeViewModel.State.Error) {
                    // The numeric error code is turned into readable text by ErrorMessages before
                    // the toast is shown.
                    Toast.makeText(this, ErrorMessages.getText(this, state.code), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns a lambda rather than handling the click directly, so the adapter can be built before
     * the fragment manager is used. The class name serves as the fragment tag.
     */
    private fun onToolClicked(): ((String) -> Unit) = { toolId ->
        val toolBottomSheet = ToolIntroBottomSheetFragment.getInstance(toolId)
        toolBottomSheet.show(supportFragmentManager, ToolIntroBottomSheetFragment::class.java.name)
    }

    class RefreshViewModel : ViewModel() {
        /**
         * Has no initial value, so observers receive nothing until a value is posted.
         */
        val refreshing = MutableLiveData<Boolean>()

        fun done() {
            // postValue lets this be called from any thread, and the value is delivered to
            // observers on the main thread.
            refreshing.postValue(false)
        }
    }

    companion object {
        private const val KEY_START_MEDITATION: String = "startMeditation"
        fun getNewTaskIntent(context: Context, startMeditation: Boolean = false): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(KEY_START_MEDITATION, startMeditation)
            // CLEAR_TASK together with NEW_TASK discards the existing back stack, so this screen
            // becomes the task's root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        fun getNewTaskIntent(context: Context, deeplink: String): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            // The deeplink is stored under the literal key "url", not under a constant like
            // KEY_START_MEDITATION.
            intent.putExtra("url", deeplink)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        fun getFromNavigationIntent(context: Context): Intent {
            // No flags are set, so this screen is pushed onto the current task and the back stack
            // is kept.
            return Intent(context, HomeActivity::class.java)
        }
    }
}
