/*
 * Shows an onboarding page that greets the user by name in the subtitle and ends onboarding when
 * the continue button is tapped. The view lookups are lazy and call requireView, so they can only
 * be touched after onCreateView has returned, which is why all wiring happens in onResume. The
 * subtitle is filled from the activity-scoped OnBoardingViewModel through its user observer.
 */
package com.evleno.app.androidApp.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.OnBoardingViewModel

class OnBoardingExplorePageFragment: Fragment() {

    private val viewModel by activityViewModels<OnBoardingViewModel>()

    private val titleText by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_title) }

    private val subtitleTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle)
    }

    private val continueButton by lazy {
        requireView().findViewById<Button>(R.id.button_explore_continue)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_on_boarding_explore, container, false
        )
    }

    override fun onResume() {
        super.onResume()
        setupUI()
        viewModel.addUserObserver {
            // The observer can fire after the fragment is detached, and getString needs an
            // attached context, so the update is skipped then.
            if (!isAdded) return@addUserObserver
            // A missing user or a missing name puts an empty string into the subtitle format.
            val name = it?.name ?: ""
            subtitleTextView.text = getString(R.string.on_boarding_explore_subtitle, name)
        }
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            viewModel.finishOnBoarding()
        }
    }

}
