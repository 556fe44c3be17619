/*
 * Shows gender choices in a list backed by GenderAdapter; the continue button saves the adapter's
 * current selection to the activity-wide onboarding view model and moves to the next step. Each
 * resume wires the button and list, and preselects the gender collected from the user view model.
 * Views are looked up lazily through requireView, so they work only after onCreateView.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.onboarding.adapter.GenderAdapter
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import com.evleno.app.shared.viewModel.UserViewModel
import kotlinx.coroutines.launch

class OnBoardingIdentityPageFragment: Fragment() {

    /**
     * Scoped to the activity, so every onboarding page shares this instance.
     */
    private val viewModel: OnBoardingViewModel by activityViewModels()
    private val userViewModel: UserViewModel by viewModels()

    /**
     * Looked up once and then cached; requireView throws if accessed before the view exists.
     */
    private val identityRecyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.rv_identities)
    }
    private val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_identity_continue)

    }

    internal val identityAdapter: GenderAdapter = GenderAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_on_boarding_identity,container, false)

    private fun setupUI() {
        continueButton.setOnClickListener {
            // Saved before stepNext so the next step already sees the chosen identity.
            viewModel.saveIdentity(identityAdapter.selectedGender)
            viewModel.stepNext()
        }
        identityRecyclerView.adapter = identityAdapter
    }

    override fun onResume() {
        super.onResume()
        setupUI()

        if(isVisible) {
            // Each resume while visible starts another collector in lifecycleScope, lasting until
            // the fragment is destroyed.
            lifecycleScope.launch {
                userViewModel.gender.collect { gender ->
                    identityAdapter.selectedGender = Gender.fromValue(gender)
                }
            }
        }
    }
}
