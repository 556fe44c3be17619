/*
 * Onboarding page where the user picks a career from a list or types a free-text other career,
 * then saves it to the activity-shared onboarding view model and moves on. On resume, the stored
 * career from the user view model updates both the visible fields and the adapter's selection.
 * Tapping a list item or focusing the description field also changes the selection. The continue
 * button reads that selection and falls back to the typed text.
 */
package com.evleno.app.androidApp.ui.modules.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.onboarding.adapter.CareersAdapter
import com.evleno.app.shared.data.model.Career
import com.evleno.app.shared.viewModel.OnBoardingViewModel
import com.evleno.app.shared.viewModel.UserViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OnBoardingCareerPageFragment : Fragment() {

    /**
     * Activity-scoped, so it is shared with the other onboarding pages; userViewModel below is
     * scoped to this fragment only.
     */
    private val viewModel by activityViewModels<OnBoardingViewModel>()
    private val userViewModel by viewModels<UserViewModel>()

    /**
     * These views are looked up through requireView, so they can only be used after onCreateView
     * has returned a view.
     */
    private val careersRecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_careers) }
    private val otherCareerDescriptionEditText by lazy { requireView().findViewById<TextInputEditText>(R.id.et_description) }
    private val otherGroup by lazy { requireView().findViewById<Group>(R.id.group_other) }
    private val continueButton by lazy { requireView().findViewById<Button>(R.id.button_career_continue) }

    internal val careerAdapter = CareersAdapter { selectedCareer ->
        updateUIWithCareer(selectedCareer)
        otherCareerDescriptionEditText.clearFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_on_boarding_career, container, false)
    }

    override fun onResume() {
        super.onResume()
        setupUI()
        // Each emitted value is mapped with Career.fromValue and applied to the UI and to the
        // adapter, so the list highlight matches the stored career.
        lifecycleScope.launch {
            userViewModel.career.collectLatest {
                Career.fromValue(it).let { career ->
                    updateUIWithCareer(career)
                    careerAdapter.selectedCareer = career
                }
            }
        }
    }

    internal fun updateUIWithCareer(career: Career) {
        // An Other career shows the description group and fills it with its name; for example,
        // Other("") leaves the field empty.
        if (career is Career.Other) {
            otherGroup.visibility = View.VISIBLE
            otherCareerDescriptionEditText.setText(career.careerName)
        } else {
            otherGroup.visibility = View.GONE
        }
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            // A selection that is not Other is saved as is. A null or Other selection falls back
            // to the typed text, so no selection plus "Chef" saves Other("Chef"). stepNext runs in
            // every case.
            careerAdapter.selectedCareer?.takeIf { it !is Career.Other }?.let {
                viewModel.saveCareer(it)
            } ?: run {
                viewModel.saveCareer(Career.Other(otherCareerDescriptionEditText.text.toString()))
            }
            viewModel.stepNext()
        }
        careersRecyclerView.adapter = careerAdapter
        // Focusing the field selects Other with an empty name; the real name is read from the
        // field only when continue is pressed.
        otherCareerDescriptionEditText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus)
                    careerAdapter.selectedCareer = Career.Other("")
            }
    }

}
