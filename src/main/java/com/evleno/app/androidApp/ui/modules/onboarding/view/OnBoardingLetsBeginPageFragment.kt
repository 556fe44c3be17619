/*
 * Shows the let's-begin onboarding page and, on every resume, wires its continue button to the
 * activity's onboarding view model, which is told to start onboarding and then advance one step.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.OnBoardingViewModel

class OnBoardingLetsBeginPageFragment : Fragment() {

    /**
     * Scoped to the host activity, so this page and the other onboarding pages share one view
     * model instance and its state.
     */
    private val viewModel: OnBoardingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_on_boarding_lets_begin, container, false)

        return view
    }

    override fun onResume() {
        super.onResume()

        val continueButton: MaterialButton = requireView()
            .findViewById(R.id.button_lets_begin_continue)

        continueButton.setOnClickListener {
            println("Let's begin -> continue clicked!")
            viewModel.startOnBoarding()
            viewModel.stepNext()
        }
    }
}
