/*
 * Shows the career choices in a RecyclerView and saves the chosen one through the activity-shared
 * OnBoardingViewModel. The adapter's selection and the user's stored career both feed
 * updateUIWithCareer, which shows the free-text group only for Career.Other. Focusing the
 * description field marks Other as selected, so typed text goes with the Other choice.
 */
package com.evleno.app.androidApp.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.CareersAdapter
import com.evleno.app.shared.data.model.Career
import com.evleno.app.shared.viewModel.OnBoardingViewModel

class OnBoardingCareerPageFragment : Fragment() {
    private val viewModel by activityViewModels<OnBoardingViewModel>()
    private val careersRecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_careers)
    }
    private val otherCareerDescriptionEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_description)
    }
    private val otherGroup by lazy {
        requireView().findViewById<Group>(R.id.group_other)
    }
    private val continueButton by lazy {
        requireView().findViewById<Button>(R.id.button_career_continue)
    }

    /**
     * Created with the fragment, not the view; its click callback touches the lazy views, so it
     * works only while the view exists.
     */
    private val careerAdapter = CareersAdapter {
        updateUIWithCareer(it)
        otherCareerDescriptionEditText.clearFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_boarding_career, container, false)
    }

    override fun onResume() {
        super.onResume()
        setupUI()

        // Maps the stored career value to a Career and syncs both the visible group and the
        // adapter selection to it.
        viewModel.addUserObserver {
            val career = Career.fromValue(it?.career)
            updateUIWithCareer(career)
            careerAdapter.setSelectedCareer(career)
        }
    }

    private fun updateUIWithCareer(career: Career?) {
        if (career is Career.Other) {
            otherGroup.visibility = View.VISIBLE
            // Fills the field from the stored Other name, so a previously typed description
            // reappears.
            otherCareerDescriptionEditText.setText(career.careerName)
        } else {
            otherGroup.visibility = View.GONE
        }
    }

    private fun setupUI() {
        continueButton.setOnClickListener {
            val selectedCareer = careerAdapter.getSelectedCareer()
            // No selection also falls through to Other, so tapping continue with nothing chosen
            // and an empty field saves Career.Other("").
            val actualSelectedCareer = if (selectedCareer != null && selectedCareer !is Career.Other) {
                selectedCareer
            } else {
                Career.Other(otherCareerDescriptionEditText.text.toString())
            }
            viewModel.saveCareer(actualSelectedCareer)
        }

        careersRecyclerView.adapter = careerAdapter

        otherCareerDescriptionEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The empty name here only moves the adapter selection; the text saved on continue
                // is read from the field itself.
                careerAdapter.setSelectedCareer(Career.Other(""))
            }
        }
    }
}
