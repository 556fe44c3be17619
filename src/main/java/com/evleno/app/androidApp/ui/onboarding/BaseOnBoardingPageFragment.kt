/*
 * Shows the onboarding start page and, when its continue button is clicked, tells the
 * activity-scoped onboarding view model to start onboarding.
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

class BaseOnBoardingPageFragment : Fragment() {

    /**
     * Scoped to the host activity, so this instance is shared with the activity and its other
     * fragments.
     */
    private val viewModel: OnBoardingViewModel by activityViewModels()
    //region lazy views

    private val titleText by lazy {
        // requireView throws until onCreateView has returned a view, so these lazy lookups must
        // first run after that, as setupUI does.
        requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    }

    private val continueButton by lazy {
        requireView().findViewById<Button>(R.id.button_continue)
    }

    //endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_boarding_lets_begin, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Called here rather than earlier because continueButton needs the inflated view.
        setupUI()
    }

    //region init

    private fun setupUI() {
        continueButton.setOnClickListener {
            viewModel.startOnBoarding()
        }
    }
    //endregion
}
