/*
 * Shows the sign-up privacy screen, whose only action is a continue button that asks the
 * activity-scoped AuthViewModel to move on to sign-up.
 */
package com.evleno.app.androidApp.ui.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.AuthViewModel

class PrivacyFragment : Fragment() {

    private val viewModel by activityViewModels<AuthViewModel>()

    /**
     * Found lazily through requireView, so it works only once the view exists; setupUI, called
     * from onViewCreated, is its first use.
     */
    private val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_continue)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_signup_privacy,
            container,
            false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            // Navigation is left to the view model; the fragment does not change screens itself.
            viewModel.moveToSignUp()
        }
    }
}
