/*
 * Runs a nine-page onboarding flow in a ViewPager2 whose page is set only by the shared view
 * model, never by swiping. The view model emits step actions that moveToStep turns into a pager
 * page, progress values and button visibility. Selecting a page then fires the page-change
 * callback, which recolors the status bar and the back and close icons. Layout must be set in
 * onCreate before any lazy view is read, and the callback is attached only between onResume and
 * onPause.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.setStatusBarColor
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OnBoardingActivity : AppCompatActivity() {
    private val viewModel: OnBoardingViewModel by viewModels()

    /**
     * These lazy lookups only work after setContentView in onCreate, so nothing may touch them
     * earlier.
     */
    private val backButton by lazy { findViewById<AppCompatImageButton>(R.id.button_back) }
    private val closeButton by lazy { findViewById<AppCompatImageButton>(R.id.button_close) }
    private val pageIndicator by lazy { findViewById<LinearProgressIndicator>(R.id.lpi_page_progress) }
    private val viewPager by lazy { findViewById<ViewPager2>(R.id.view_pager) }
    private val loadingProgressBar by lazy { findViewById<CircularProgressIndicator>(R.id.progress_bar_loading) }

    /**
     * Colors depend only on the position number, so positions 0, 4 and 8 must stay in step with
     * the adapter's ordering (LetsBegin, WhatsIncluded, Explore).
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val ctxt = this@OnBoardingActivity
            val whiteColor = ContextCompat.getColor(ctxt, R.color.white)
            val green900Color = ContextCompat.getColor(ctxt, R.color.green900)

            // These pages have a green header, so the status bar and icons follow it
            if (position == 0 || position == 4 || position == 8) {
                setStatusBarColor(R.color.green900, false)
                backButton.imageTintList = ColorStateList.valueOf(whiteColor)
                closeButton.imageTintList = ColorStateList.valueOf(whiteColor)
            } else {
                setStatusBarColor(R.color.backgroundLight)
                backButton.imageTintList = ColorStateList.valueOf(green900Color)
                closeButton.imageTintList = ColorStateList.valueOf(green900Color)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        setupUI()
        observeData()
    }

    override fun onDestroy() {
        // The view model outlives a rotation, so it is cleared only when the activity is really
        // going away, not on a configuration change.
        if (!isChangingConfigurations) viewModel.onCleared()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back never finishes the activity directly; the view model picks the previous step and
        // the page change arrives later through the actions flow.
        viewModel.stepBack()
    }

    override fun onResume() {
        super.onResume()

        // Because registration happens here and is undone in onPause, page selections while paused
        // do not recolor the bars.
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    override fun onPause() {
        super.onPause()

        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
    }

    private fun setupUI() {
        // With swiping off, moveToStep is the only way pages change.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = object : FragmentStateAdapter(this@OnBoardingActivity) {
            // The count must match the when branches below, so the else branch is never reached
            // for positions 0 to 8.
            override fun getItemCount() = 9
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> OnBoardingLetsBeginPageFragment()
                    1 -> OnBoardingIdentityPageFragment()
                    2 -> OnBoardingBirthdayPageFragment()
                    3 -> OnBoardingCareerPageFragment()
                    4 -> OnBoardingWhatsIncludedPageFragment()
                    5 -> OnBoardingFocusPageFragment()
                    6 -> OnBoardingGoalsPageFragment()
                    7 -> OnBoardingFrequencyFragment()
                    8 -> OnBoardingExplorePageFragment()
                    else -> Fragment()
                }
            }
        }

        backButton.setOnClickListener { viewModel.stepBack() }
        closeButton.setOnClickListener { viewModel.cancelOnboarding() }

        // The starting look matches page 0: no back button or progress, white icons over the green
        // header.
        backButton.visibility = View.INVISIBLE
        pageIndicator.visibility = View.INVISIBLE

        val whiteColor = ContextCompat.getColor(this, R.color.white)
        backButton.imageTintList = ColorStateList.valueOf(whiteColor)
        closeButton.imageTintList = ColorStateList.valueOf(whiteColor)
    }

    private fun moveToStep(step: OnBoardingViewModel.Step) {
        // Any step outside these nine and Done still updates the indicator and buttons but leaves
        // the page unchanged.
        val moveToPage = step is OnBoardingViewModel.Step.LetsBegin ||
                step is OnBoardingViewModel.Step.Identity ||
                step is OnBoardingViewModel.Step.Birthday ||
                step is OnBoardingViewModel.Step.Career ||
                step is OnBoardingViewModel.Step.WhatsIncluded ||
                step is OnBoardingViewModel.Step.Focus ||
                step is OnBoardingViewModel.Step.Goals ||
                step is OnBoardingViewModel.Step.Frequency ||
                step is OnBoardingViewModel.Step.Explore

        if (moveToPage) {
            // currentPage serves as both pager index and progress, so a step whose currentPage is
            // 5 shows OnBoardingFocusPageFragment only if the view model numbers pages as the
            // adapter does.
            viewPager.setCurrentItem(step.currentPage)
        } else if (step is OnBoardingViewModel.Step.Done) {
            finish()
        }

        // With totalPages 9 and currentPage 3 the bar is filled a third of the way.
        pageIndicator.max = step.totalPages
        pageIndicator.progress = step.currentPage

        // Both the back button and the indicator stay hidden on the first page and after Done,
        // keeping their space with INVISIBLE so the layout does not shift.
        backButton.visibility = if (step is OnBoardingViewModel.Step.LetsBegin || step is OnBoardingViewModel.Step.Done) View.INVISIBLE else View.VISIBLE
        pageIndicator.visibility = if (step is OnBoardingViewModel.Step.LetsBegin || step is OnBoardingViewModel.Step.Done) View.INVISIBLE else View.VISIBLE

        // Close is hidden on the last page as well as Done, so Explore can only be left forward.
        closeButton.visibility =
            if (step is OnBoardingViewModel.Step.Explore ||
                step is OnBoardingViewModel.Step.Done)
                View.INVISIBLE
            else View.VISIBLE
    }

    private fun observeData() {
        lifecycleScope.launch {
            // collectLatest would cancel an unfinished handler when a new action arrives, but
            // moveToStep does not suspend, so each step is applied whole; the collection lasts
            // until the activity is destroyed.
            viewModel.actions.collectLatest { action ->
                when(action) {
                    is OnBoardingViewModel.Action.MoveNextStep -> {
                        println("action received -> ${action.step}")
                        moveToStep(action.step)
                    }
                    is OnBoardingViewModel.Action.MovePreviousStep -> {
                        println("action received -> ${action.step}")
                        moveToStep(action.step)
                    }
                    else -> {}
                }
            }
        }

        lifecycleScope.launch {
            // The spinner follows showLoading, being removed from layout rather than just hidden
            // when false.
            viewModel.showLoading.collectLatest { if (it) loadingProgressBar.visible() else loadingProgressBar.gone() }
        }
    }

    companion object {
        /**
         * Callers start the flow through this intent, which carries no extras.
         */
        fun newIntent(context: Context) = Intent(context, OnBoardingActivity::class.java)
    }
}
