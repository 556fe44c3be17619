/*
 * Decides where the app goes at startup. On Android 12 and later it first animates the system
 * splash icon away. On each resume it either forces a logout or subscribes to the auth view model,
 * whose states chain together: Unknown triggers a version check, VersionSupported triggers a
 * sign-in check, and SignedIn or SignedOut routes after two seconds to home, a deep-link target or
 * the welcome screen. The observer is added in onResume and removed in onPause, so it only reacts
 * while the activity is in the foreground.
 */
package com.evleno.app.androidApp.ui.modules.login

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.animation.doOnEnd
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.evleno.app.androidApp.ui.components.BaseActivity
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.modules.home.view.DeepLink
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodFlowActivity
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesActivity
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesEventsActivity
import com.evleno.app.shared.viewModel.OldAuthViewModel
import com.evleno.app.shared.viewModel.data.mood.Mood

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    private val authViewModel: OldAuthViewModel by lazy {
        ViewModelProvider(this).get(OldAuthViewModel::class.java)
    }
    /**
     * Read once from the launching intent; false when the intent has no extras or the key is
     * absent.
     */
    private val forcedLogout by lazy {
        intent.extras?.getBoolean(FORCED_LOGOUT, false) ?: false
    }
    /**
     * Keeps the exact lambda passed to liveData so stopObservingData can remove that same
     * instance; null while nothing is registered.
     */
    private var signInObserver: ((OldAuthViewModel.State) -> Unit)? = null

    companion object {
        const val FORCED_LOGOUT = "forced_logout"
        /**
         * NEW_TASK with CLEAR_TASK discards the current task, so this screen becomes the root and
         * nothing behind it can be reached with Back.
         */
        fun getNewTaskIntent(context: Context, forcedLogout: Boolean = false): Intent {
            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra(FORCED_LOGOUT, forcedLogout)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed only on API 31 and later, and before super.onCreate as
        // the splashscreen library expects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val splashScreen = installSplashScreen()
            splashScreen.setOnExitAnimationListener { splashScreenViewProvider ->
                val splashScreenView = splashScreenViewProvider.view
                val splashScreenLogo: View = splashScreenViewProvider.iconView

                // Two phases run in sequence: the logo shrinks to 40% and drifts up and left for
                // 400 ms, then the whole splash view fades out over 800 ms. For example, a 1080 px
                // wide splash view moves the logo about -194 px in X, and a 288 px tall logo moves
                // it about -20 px in Y.
                val alphaAnimationFullyRotatedPH =
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
                val scaleXAnimationPH = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.4f)
                val scaleYAnimationPH = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.4f)
                val translateXAnimationPH = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_X, 0f, -splashScreenView.width * 0.18f
                )
                val translateYAnimationPH = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_Y, 0f, -splashScreenLogo.height * 0.07f
                )
                val alphaAnimation = ObjectAnimator.ofPropertyValuesHolder(
                    splashScreenView,
                    alphaAnimationFullyRotatedPH
                )
                alphaAnimation.interpolator = LinearInterpolator()
                alphaAnimation.duration = 800L
                // After the fade the view is hidden and remove() detaches the splash so the
                // activity content is shown.
                alphaAnimation.doOnEnd {
                    splashScreenView.visibility = View.GONE
                    splashScreenViewProvider.remove()
                }

                val splashScreenViewAnimation = ObjectAnimator.ofPropertyValuesHolder(
                    splashScreenLogo,
                    scaleXAnimationPH,
                    scaleYAnimationPH,
                    translateXAnimationPH,
                    translateYAnimationPH
                )
                splashScreenViewAnimation.interpolator = LinearInterpolator()
                splashScreenViewAnimation.duration = 400L
                // Starting the fade from the end of the logo animation is what makes the two
                // phases sequential rather than overlapping.
                splashScreenViewAnimation.doOnEnd {
                    alphaAnimation.start()
                }
                splashScreenViewAnimation.start()
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // A forced logout skips the state machine entirely: local data is cleared and the user
        // goes straight to the welcome screen.
        if (forcedLogout) {
            authViewModel.clearLocalData()
            signOut()
        } else {
            observeData()
        }
    }

    override fun onPause() {
        super.onPause()
        stopObservingData()
    }

    private fun observeData() {
        val observer: (OldAuthViewModel.State) -> Unit = { signInState ->
            if (signInState == OldAuthViewModel.State.VersionNotSupported) {
                mainLooper.run {
                    startActivity(ForcedUpdateActivity.getNewTaskIntent(this@SplashActivity))
                }
            } else if (signInState == OldAuthViewModel.State.VersionSupported) {
                // Once the version is accepted, the sign-in check produces the next state, which
                // comes back through this same observer.
                runOnUiThread { authViewModel.checkSignInStatus() }
            } else if (signInState == OldAuthViewModel.State.SignedIn) {
                lifecycleScope.launch {
                    // The two-second wait runs in lifecycleScope, so it is cancelled if the
                    // activity is destroyed first.
                    delay(2000)
                    // Only an ACTION_VIEW intent supplies a deep-link URI; any other action falls
                    // back to the partner extra, passed as an empty string when missing.
                    val deepLinkData = intent?.let {
                        if (it.action != Intent.ACTION_VIEW) {
                            null
                        } else {
                            it.data
                        }
                    }
                    if (deepLinkData != null) {
                        handleDeepLink(DeepLink.fromURI(deepLinkData))
                    } else {
                        val partnerDeepLinkData = intent.getStringExtra(BaseActivity.KEY_DEEPLINK)
                        startActivity(
                            HomeActivity.getNewTaskIntent(
                                this@SplashActivity, partnerDeepLinkData ?: ""
                            )
                        )
                    }
                }
            } else if (signInState == OldAuthViewModel.State.SignedOut) {
                lifecycleScope.launch {
                    delay(2000)
                    signOut()
                }
            } else if (signInState is OldAuthViewModel.State.Error) {
                // An error only shows a toast; no new check is started, so the screen stays until
                // the state changes again.
                Toast.makeText(
                    this,
                    ErrorMessages.getText(this, signInState.code),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (signInState == OldAuthViewModel.State.Loading) {
                // Nothing to do while loading
            } else if (signInState is OldAuthViewModel.State.Unknown) {
                // Unknown is the entry point of the chain, starting with the supported-version
                // check.
                runOnUiThread { authViewModel.checkSupportedVersion() }
            }
        }
        signInObserver = observer
        authViewModel.liveData.addObserver(observer)
    }

    private fun signOut() {
        startActivity(WelcomeActivity.getNewTaskIntent(this@SplashActivity))
        // finish() keeps the splash from remaining behind the welcome screen.
        this@SplashActivity.finish()

    }

    private fun stopObservingData() {
        // Clearing the field after removal makes a second call a no-op.
        signInObserver?.let { authViewModel.liveData.removeObserver(it) }
        signInObserver = null
    }

    private fun handleDeepLink(deepLink: DeepLink) {
        // Home and SignIn links both open home; whichever branch runs, the splash finishes
        // afterwards.
        when (deepLink) {
            is DeepLink.Home -> manageHomeDeepLink()
            is DeepLink.NewMoodEntry -> manageNewMoodEntryDeepLink(deepLink.mood)
            is DeepLink.SignIn -> manageHomeDeepLink()
            is DeepLink.RoundtableEvent -> manageRoundtableDeepLink(deepLink.roundtableId)
        }
        this@SplashActivity.finish()
    }

    private fun manageHomeDeepLink() {
        startActivity(HomeActivity.getNewTaskIntent(this@SplashActivity))
    }

    private fun manageNewMoodEntryDeepLink(mood: Mood) {
        // Builds a back stack of home then the mood flow, so Back from the mood entry returns
        // home. The last argument is true only when the link carried a mood other than
        // NOT_SELECTED.
        TaskStackBuilder.create(this@SplashActivity)
            .addNextIntentWithParentStack(HomeActivity.getNewTaskIntent(this@SplashActivity))
            .addNextIntentWithParentStack(
                MoodFlowActivity.getNewEntryIntent(
                    this@SplashActivity,
                    mood.key,
                    Mood.NOT_SELECTED != mood
                )
            ).startActivities()
    }

    private fun manageRoundtableDeepLink(roundtableId: String) {
        val taskStackBuilder = TaskStackBuilder.create(this@SplashActivity)
            .addNextIntentWithParentStack(HomeActivity.getNewTaskIntent(this@SplashActivity))
            .addNextIntentWithParentStack(RoundtablesActivity.getIntent(this@SplashActivity))
        // The events screen is added without its parent stack, so the resulting stack is home,
        // roundtables, then the events for roundtableId.
        taskStackBuilder.addNextIntent(
            RoundtablesEventsActivity.getIntent(this@SplashActivity, roundtableId)
        )
        taskStackBuilder.startActivities()
    }
}
