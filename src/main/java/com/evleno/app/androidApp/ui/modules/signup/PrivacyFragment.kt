/*
 * Shows the privacy step of sign-up, whose continue button calls moveToSignUp on the
 * OldAuthViewModel held by the host activity, so the activity's state observer can react to it.
 */
package com.evleno.app.androidApp.ui.modules.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.OldAuthViewModel

class PrivacyFragment : Fragment() {

    private val viewModel: OldAuthViewModel by activityViewModels()

    /**
     * Resolved lazily through requireView, so it must first be read after the view exists, as
     * setupUI does from onViewCreated.
     */
    private val continueButton: Button by lazy { requireView().findViewById(R.id.button_continue) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_signup_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            viewModel.moveToSignUp()
        }
    }
}
