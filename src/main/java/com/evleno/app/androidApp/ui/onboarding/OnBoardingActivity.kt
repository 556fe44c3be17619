/*
 * Runs a seven-page onboarding flow in a ViewPager2 whose page changes come only from steps
 * emitted by OnBoardingViewModel, not from swipes. Back and close actions are forwarded to the
 * view model, and an observer maps each received step to a page index, then updates the progress
 * bar, buttons and loading spinner. The observer is registered after the adapter is installed, so
 * step changes land on a populated pager. A Done step finishes the activity.
 */
package com.evleno.app.androidApp.ui.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.OnBoardingViewModel

class OnBoardingActivity : AppCompatActivity() {

    private val viewModel: OnBoardingViewModel by viewModels()

    data class Page(val pageIndex: Int, val step: OnBoardingViewModel.Step, val fragment: Fragment)

    private val backButton: AppCompatImageButton by lazy { findViewById(R.id.button_back) }
    private val closeButton: AppCompatImageButton by lazy { findViewById(R.id.button_close) }
    private val pageIndicator: LinearProgressIndicator by lazy { findViewById(R.id.lpi_page_progress) }
    private val viewPager: ViewPager2 by lazy { findViewById(R.id.view_pager) }
    private val loadingProgressBar: CircularProgressIndicator by lazy { findViewById(R.id.progress_bar_loading) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        setupUI()
        observeData()
    }

    /**
     * Super is not called, so system back never closes the activity directly; it only closes when
     * the view model later emits Done.
     */
    override fun onBackPressed() {
        viewModel.stepBack()
    }

    private fun setupUI() {
        // Swiping is disabled so that only view model steps can move the pager.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // Positions 0 to 6 each map to a page fragment below, so the else branch is not
            // reached while the count stays 7.
            override fun getItemCount(): Int = 7 // Number of pages

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> OnBoardingLetsBeginPageFragment()
                1 -> OnBoardingIdentityPageFragment()
                2 -> OnBoardingBirthdayPageFragment()
                3 -> OnBoardingCareerPageFragment()
                4 -> OnBoardingWhatsIncludedPageFragment()
                5 -> OnBoardingFocusPageFragment()
                6 -> OnBoardingExplorePageFragment()
                else -> Fragment()
            }
        }

        backButton.setOnClickListener { viewModel.stepBack() }
        closeButton.setOnClickListener {viewModel.cancelOnboarding()}
    }

    private fun observeData() {
        viewModel.addStepsObserver { step ->
            println("step received -> $step")
            // Done returns early, so the indicator and button updates below run only for steps
            // that show a page.
            val atDoneStep = step is OnBoardingViewModel.Step.Done
            if (atDoneStep) {
                finish()
                return@addStepsObserver
            }
            when (step) {
                // Some steps are matched by equality as single instances, others by type with is,
                // since those carry their own data.
                OnBoardingViewModel.Step.LetsBegin -> viewPager.currentItem = 0
                is OnBoardingViewModel.Step.Identity -> viewPager.currentItem = 1
                OnBoardingViewModel.Step.Birthday -> viewPager.currentItem = 2
                OnBoardingViewModel.Step.Career -> viewPager.currentItem = 3
                is OnBoardingViewModel.Step.WhatsIncluded -> viewPager.currentItem = 4
                OnBoardingViewModel.Step.Focus -> viewPager.currentItem = 5
                is OnBoardingViewModel.Step.Explore -> viewPager.currentItem = 6
                OnBoardingViewModel.Step.Done -> { finish() }
            }

            // For example, totalPages 7 and currentPage 3 fill three sevenths of the bar.
            pageIndicator.max = step.totalPages
            pageIndicator.progress = step.currentPage
            // The spinner is hidden once the first step arrives.
            loadingProgressBar.visibility = View.GONE
            // The first page hides back and the indicator, since there is nothing to go back to.
            val atInitialStep = step is OnBoardingViewModel.Step.LetsBegin
            backButton.visibility = if (atInitialStep.not() && atDoneStep.not()) View.VISIBLE else View.INVISIBLE
            pageIndicator.visibility = if (atInitialStep.not() && atDoneStep.not()) View.VISIBLE else View.INVISIBLE
            // Close is hidden on Explore, the last page.
            closeButton.visibility = if (step is OnBoardingViewModel.Step.Explore || atDoneStep) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, OnBoardingActivity::class.java)
    }
}
