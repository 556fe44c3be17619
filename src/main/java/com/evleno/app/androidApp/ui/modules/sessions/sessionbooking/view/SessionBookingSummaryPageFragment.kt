/*
 * Shows the picked expert and the picked days and time slots one last time, and sends the session
 * request from there. The expert and each day come in as JSON strings and are decoded lazily with
 * the companion's json. A flag that shows or hides the edit button comes in with them. setupUI
 * fills the expert row and opens the expert profile on a tap. It also lists the days with their
 * slots, steps the flow back on edit and asks the shared view model to book the session on
 * request.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.sessions.ExpertProfileFragment
import com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.adapter.DayWithSelectionsAdapter
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

/**
 * The last check before the session is requested: the picked expert and the picked days and time
 * slots.
 */
class SessionBookingSummaryPageFragment : Fragment() {
    /**
     * Scoped to the activity, so the request goes to the view model that holds the whole booking.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * Decoded on first access. A missing argument throws Error instead of giving null.
     */
    private val expert: Expert by lazy {
        // ignoreUnknownKeys lets the expert decode even when the string carries fields that Expert
        // does not declare.
        requireArguments().getString(ARG_SELECTED_EXPERT)?.let {
            json.decodeFromString(Expert.serializer(), it)
        } ?: throw Error("Unable to parse expert")
    }

    /**
     * Each day is stored as its own JSON string. A missing argument throws Error.
     */
    private val selectedDays: List<SelectionDay> by lazy {
        // The days keep the order they were given to newInstance, which is the order the list
        // shows them in.
        requireArguments().getStringArray(ARG_SELECTED_DAYS)?.map {
            json.decodeFromString(SelectionDay.serializer(), it)
        } ?: throw Error("Unable to parse selected days")
    }

    /**
     * Defaults to true, so the edit button shows when the flag is absent.
     */
    private val enableExpertEdit: Boolean by lazy { requireArguments().getBoolean(ARG_ENABLE_EXPERT_EDIT, true) }

    /**
     * These lookups call requireView(), so they must only be touched after onCreateView has
     * returned a view.
     */
    private val expertItemConstraintLayout: ConstraintLayout by lazy { requireView().findViewById(R.id.cl_expert) }
    private val expertImage: AppCompatImageView by lazy { requireView().findViewById(R.id.iv_image) }
    private val expertName: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_expert_name) }
    private val expertLanguages: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_languages) }
    private val editExpertButton: Button by lazy { requireView().findViewById(R.id.button_edit_expert) }
    private val daysRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.rv_days_with_selections) }
    private val requestSessionButton: Button by lazy { requireView().findViewById(R.id.button_request_session) }

    companion object {
        private const val ARG_SELECTED_EXPERT = "selectedExpert"
        private const val ARG_SELECTED_DAYS = "selectedDaysAndTimeIntervals"
        private const val ARG_ENABLE_EXPERT_EDIT = "enableExpertEdit"

        /**
         * Also used by other screens to read back experts and sessions handed over as strings.
         * Sessions are written by UpcomingSessionDetailsActivity.json, which leaves null fields
         * out, so missing nullable fields must read back as null here.
         */
        @OptIn(ExperimentalSerializationApi::class)
        val json = Json {
            ignoreUnknownKeys = true
            // Because explicitNulls is off, this page's own encoding also leaves null properties
            // out of the expert and day strings.
            explicitNulls = false
        }

        /**
         * The expert, the days and the flag all go into the arguments, so the summary can be
         * rebuilt after the fragment is recreated.
         */
        fun newInstance(selectedExpert: Expert, selectedDaysAndTimeIntervals: List<SelectionDay>, enableExpertEdit: Boolean) =
            SessionBookingSummaryPageFragment().apply {
                arguments = bundleOf(
                    ARG_SELECTED_EXPERT to json.encodeToString(Expert.serializer(), selectedExpert),
                    ARG_SELECTED_DAYS to selectedDaysAndTimeIntervals.map { json.encodeToString(SelectionDay.serializer(), it) }.toTypedArray(),
                    ARG_ENABLE_EXPERT_EDIT to enableExpertEdit
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_session_booking_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // Reading expert here decodes it on first use, so a missing argument throws while the view
        // is being built.
        expertName.text = expert.name
        expertLanguages.text = expert.getLanguagesLocalisedString()
        // Glide loads into the image with this fragment's lifecycle, and circleCrop makes the
        // picture round.
        Glide.with(this).load(expert.pictureUrl).circleCrop().into(expertImage)
        expertItemConstraintLayout.setOnClickListener {
            // Opened from the child fragment manager with only the expert, so the sheet belongs to
            // this page.
            ExpertProfileFragment.newInstance(expert).show(childFragmentManager, ExpertProfileFragment::class.java.name)
        }

        // Editing the expert goes back to the step the expert was picked on.
        editExpertButton.isVisible = enableExpertEdit
        editExpertButton.setOnClickListener {
            viewModel.stepBack()
        }

        // A new adapter is made every time the view is built, from the days that were decoded
        // once.
        daysRecyclerView.adapter = DayWithSelectionsAdapter(selectedDays)
        // A plain vertical list with one row per day.
        daysRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        requestSessionButton.setOnClickListener {
            // The page passes nothing to the request, so the view model books from its own state.
            viewModel.bookNewSession()
        }
    }
}
