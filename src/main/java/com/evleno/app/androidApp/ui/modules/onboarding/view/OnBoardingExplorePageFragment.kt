/*
 * Shows the explore step of onboarding, writing the user's name into the subtitle and handing the
 * continue tap to the onboarding view model shared across the hosting activity.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import com.evleno.app.shared.viewModel.UserViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OnBoardingExplorePageFragment : Fragment() {

    /**
     * Scoped to the activity, so other fragments in the same activity see this same instance.
     */
    private val viewModel: OnBoardingViewModel by activityViewModels();
    /**
     * Resolved on first use, which must come after onCreateView returns, since requireView throws
     * while no view exists.
     */
    private val subtitleTextView: AppCompatTextView by lazy  { requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle) }
    private val continueButton: Button by lazy { requireView().findViewById<Button>(R.id.button_explore_continue) }

    /**
     * Scoped to this fragment, unlike the onboarding view model above.
     */
    private val userViewModel: UserViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_on_boarding_explore, container, false)
    }

    override fun onResume() {
        super.onResume()
        setupUI()

        // Show the user's name in the subtitle as it becomes available
        lifecycleScope.launch {
            // collectLatest drops an unfinished update when a newer name arrives, so the subtitle
            // ends on the latest value.
            userViewModel.userName.collectLatest { name ->
                subtitleTextView.text = getString(R.string.on_boarding_explore_subtitle, name)
            }
        }
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            viewModel.finishOnBoarding()
        }
    }
}
