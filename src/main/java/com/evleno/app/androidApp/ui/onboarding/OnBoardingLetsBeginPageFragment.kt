/*
 * First onboarding page: it inflates its layout and, on each resume, wires the continue button to
 * start onboarding through the activity-scoped OnBoardingViewModel.
 */
package com.evleno.app.androidApp.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.OnBoardingViewModel

class OnBoardingLetsBeginPageFragment : Fragment() {

    private val viewModel: OnBoardingViewModel by activityViewModels()

    /**
     * Cached on first access, so it keeps pointing at the first view it found.
     */
    private val titleText: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_on_boarding_lets_begin, container, false)
    }

    override fun onResume() {
        super.onResume()

        // The view exists by onResume; the cast throws ClassCastException if the layout's widget
        // is not a MaterialButton.
        val continueButton = requireView().findViewById<View>(R.id.button_lets_begin_continue) as MaterialButton

        continueButton.setOnClickListener {
            println("Let's begin -> continue clicked!")
            viewModel.startOnBoarding()
        }

    }
}
