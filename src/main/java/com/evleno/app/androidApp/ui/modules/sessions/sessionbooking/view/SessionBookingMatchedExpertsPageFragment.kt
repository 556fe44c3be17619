/*
 * Lists the experts matched to the user and lets them pick one through the expert profile sheet.
 * The experts arrive as JSON strings in the arguments and are decoded once, on first use. Tapping
 * an expert records the opening in the booking view model and shows the profile with a pick
 * button. A pick made there comes back through the shared expert view model, marks the expert in
 * the adapter and enables continue, which passes the marked expert to pickExpert. A separate
 * button reports that none of the matches fits.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.sessions.ExpertProfileFragment
import com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.adapter.ExpertsAdapter
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import kotlinx.serialization.json.Json

class SessionBookingMatchedExpertsPageFragment : Fragment() {
    /**
     * Both view models are scoped to the activity: the booking one takes the pick, the expert one
     * carries the expert picked in the profile sheet back to this page.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()
    private val expertViewModel: ExpertProfileFragment.ExpertViewModel by activityViewModels()

    /**
     * Each expert is stored as its own JSON string. A missing argument throws Error.
     */
    private val matchedExperts: List<Expert> by lazy {
        requireArguments().getStringArray(ARG_MATCHED_EXPERTS)?.map {
            // Decoding uses the companion's json, the same instance newInstance encodes with, so
            // both sides agree on the format.
            json.decodeFromString(Expert.serializer(), it)
        } ?: throw Error("Unable to parse matched experts")
    }

    /**
     * These lookups call requireView(), so they must only be touched after onCreateView has
     * returned a view.
     */
    private val expertsRecyclerView: RecyclerView get() = requireView().findViewById(R.id.rv_experts)
    private val continueButton: Button get() = requireView().findViewById(R.id.button_matched_experts_continue)
    private val noGoodMatchButton: Button get() = requireView().findViewById(R.id.button_no_good_match)

    /**
     * A tap opens the expert's profile; the expert is picked from there.
     */
    private val expertsAdapter by lazy {
        ExpertsAdapter(matchedExperts) { expert ->
            viewModel.onOpenExpertProfile(expert)
            // The sheet is shown with the child fragment manager, so it belongs to this page.
            ExpertProfileFragment.newInstance(expert, showPickButton = true)
                .show(childFragmentManager, ExpertProfileFragment::class.java.name)
        }
    }

    companion object {
        private const val ARG_MATCHED_EXPERTS = "matchedExperts"

        /**
         * ignoreUnknownKeys lets a string with fields that Expert does not declare still decode
         * instead of throwing.
         */
        val json = Json {
            ignoreUnknownKeys = true
        }

        fun newInstance(matchedExperts: List<Expert>) = SessionBookingMatchedExpertsPageFragment().apply {
            arguments = bundleOf(
                ARG_MATCHED_EXPERTS to matchedExperts.map { json.encodeToString(Expert.serializer(), it) }.toTypedArray()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_questionnaire_matched_experts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        expertsRecyclerView.adapter = expertsAdapter
        expertsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Starts disabled every time the view is built. The observer is bound to
        // viewLifecycleOwner, so it is removed when the view is destroyed and added again with the
        // next view.
        continueButton.isEnabled = false
        // Only an expert of this list counts as picked.
        expertViewModel.selectedExpert.observe(viewLifecycleOwner) { expert ->
            if (matchedExperts.any { it.id == expert.id }) {
                // Matching is by id, so a pick of an expert outside this list leaves the selection
                // and the button as they were.
                expertsAdapter.selected = expert
                continueButton.isEnabled = true
            }
        }

        continueButton.setOnClickListener {
            expertsAdapter.selected?.let { expert ->
                viewModel.pickExpert(expert)
            }
        }
        noGoodMatchButton.setOnClickListener {
            viewModel.noGoodMatch()
        }
    }
}
