/*
 * Lets the user pick a gender identity during onboarding and saves it through the activity-scoped
 * OnBoardingViewModel. Each onResume attaches the GenderAdapter and the continue button, and, when
 * visible, observes the user to preselect the stored gender.
 */
package com.evleno.app.androidApp.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.GenderAdapter
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.viewModel.OnBoardingViewModel

class OnBoardingIdentityPageFragment : Fragment() {
    private val viewModel: OnBoardingViewModel by activityViewModels()

    /**
     * Looked up on each use through requireView, so it must not be read before onCreateView has
     * returned a view.
     */
    private val identityRecyclerView: RecyclerView get() =
        requireView().findViewById(R.id.rv_identities)

    private val continueButton: Button get() =
        requireView().findViewById(R.id.button_identity_continue)

    /**
     * Created with the fragment, not the view, so the same adapter and its selection are
     * reattached on every resume.
     */
    private val identityAdapter = GenderAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       return inflater.inflate(R.layout.fragment_on_boarding_identity, container, false)
    }

    private fun setupUI() {
        continueButton.setOnClickListener {

            // Read at click time, so the last selection, whether set by the user or by the
            // observer, is what gets saved.
            val selectedIdentity = identityAdapter.getSelectedGender()

            viewModel.saveIdentity(selectedIdentity)
        }

        identityRecyclerView.adapter = identityAdapter
    }

    override fun onResume() {
        super.onResume()

        setupUI()

        // The observer is registered only while isVisible is true at resume, so a page resumed off
        // screen gets no preselection.
        if (isVisible) {
            viewModel.addUserObserver { user ->
                val gender = Gender.fromValue(user?.gender)
                identityAdapter.setSelectedGender(gender)
            }
        }
    }
}
