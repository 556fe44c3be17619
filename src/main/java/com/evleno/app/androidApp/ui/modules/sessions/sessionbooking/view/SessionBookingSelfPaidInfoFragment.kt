/*
 * Tells the user that the session allowance of the current period is used up, and shows the expert
 * the next session would be with. The period's session count, its end date and the expert come in
 * as arguments, the expert as JSON, and all are read lazily. setupUI fills the subtitle from the
 * count and the formatted end date, and shows the expert's name, languages and round picture. A
 * tap on the expert opens the profile, and continue asks the shared view model to start session
 * booking.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.sessions.ExpertProfileFragment
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import kotlinx.serialization.json.Json

/**
 * Shown when no sessions are left in the current period: the next session with the same expert is
 * self-paid.
 */
class SessionBookingSelfPaidInfoFragment : Fragment() {
    /**
     * Scoped to the activity; continuing switches the shared flow to its booking step.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * getInt returns 0 and getString null when an argument is absent.
     */
    private val numberOfSessionsInCurrentPeriod: Int by lazy { requireArguments().getInt(ARG_NUMBER_OF_SESSIONS) }
    /**
     * orEmpty turns an absent end date into an empty string, so this value is never null.
     */
    private val endDateOfCurrentPeriod: String by lazy { requireArguments().getString(ARG_END_DATE).orEmpty() }

    /**
     * Decoded on first access. A missing argument throws Error instead of giving null.
     */
    private val expert: Expert by lazy {
        requireArguments().getString(ARG_EXPERT)?.let {
            json.decodeFromString(Expert.serializer(), it)
        } ?: throw Error("Unable to parse expert")
    }

    /**
     * These lookups call requireView(), so they must only be touched after onCreateView has
     * returned a view.
     */
    private val subtitleTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_subtitle) }
    /**
     * The whole expert row takes the tap, not just the picture or the name.
     */
    private val expertItemConstraintLayout: ConstraintLayout by lazy { requireView().findViewById(R.id.cl_expert) }
    private val expertImage: AppCompatImageView by lazy { requireView().findViewById(R.id.iv_image) }
    private val expertName: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_expert_name) }
    private val expertLanguages: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_languages) }
    private val continueButton: Button by lazy { requireView().findViewById(R.id.button_self_paid_info_continue) }

    companion object {
        private const val ARG_NUMBER_OF_SESSIONS = "numberOfSessionsInCurrentPeriod"
        private const val ARG_END_DATE = "endDateOfCurrentPeriod"
        private const val ARG_EXPERT = "expert"

        /**
         * Skips keys that the Expert type does not declare, so a string with extra fields still
         * decodes.
         */
        val json = Json {
            ignoreUnknownKeys = true
        }

        /**
         * All three values go into the arguments, so the page can be rebuilt from them after
         * recreation.
         */
        fun newInstance(numberOfSessionsInCurrentPeriod: Int, endDateOfCurrentPeriod: String, expert: Expert) =
            SessionBookingSelfPaidInfoFragment().apply {
                arguments = bundleOf(
                    ARG_NUMBER_OF_SESSIONS to numberOfSessionsInCurrentPeriod,
                    ARG_END_DATE to endDateOfCurrentPeriod,
                    ARG_EXPERT to json.encodeToString(Expert.serializer(), expert)
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_session_booking_self_paid_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    /**
     * Everything here reads the lazy arguments, so a missing expert argument throws on first
     * access while the view is being set up.
     */
    private fun setupUI() {
        // The period's end date is shown in the expiration format, next to the number of sessions
        // the period included.
        val endDate = Platform().formatIsoDate(
            isoDateString = endDateOfCurrentPeriod,
            format = getString(R.string.session_booking_self_paid_info_expiration_format)
        )
        // The string resource takes the session count as its first value and the formatted date as
        // its second, in that order.
        subtitleTextView.text = getString(R.string.session_booking_self_paid_info_subtitle, numberOfSessionsInCurrentPeriod, endDate)

        expertName.text = expert.name
        expertLanguages.text = expert.getLanguagesLocalisedString()
        // Glide is tied to this fragment, so the load stops with it. circleCrop shows the picture
        // as a circle.
        Glide.with(this).load(expert.pictureUrl).circleCrop().into(expertImage)
        expertItemConstraintLayout.setOnClickListener {
            // Opened with only the expert, without the showPickButton flag that the matched
            // experts page passes.
            ExpertProfileFragment.newInstance(expert).show(childFragmentManager, ExpertProfileFragment::class.java.name)
        }

        continueButton.setOnClickListener {
            viewModel.startSessionBooking()
        }
    }
}
