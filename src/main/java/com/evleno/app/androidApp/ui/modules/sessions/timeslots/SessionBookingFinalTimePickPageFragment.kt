/*
 * Shows the last booking step, where the user picks one time slot for a session with an already
 * chosen expert and may read a message from that expert. newInstance packs the calendar, expert,
 * message and user name into the arguments as JSON strings or plain strings; lazy properties
 * unpack them the first time they are read, so they can only be read once arguments are set.
 * onViewCreated fills the views, turns every slot start time into a labelled choice and wires the
 * buttons to the activity-scoped SessionBookingViewModel. Scheduling sends the selected slot
 * value, and the nested dialog asks the same view model to reject the session.
 */
package com.evleno.app.androidApp.ui.modules.sessions.timeslots

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.sessions.ExpertProfileFragment
import com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view.SessionBookingSummaryPageFragment
import com.evleno.app.androidApp.ui.shared.adapter.ChoicesAdapter
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.utils.FEEDBACK_CONTACT_EMAIL
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The adapter's selection callback enables the schedule button only while at least one choice is
 * selected, which is what lets the schedule click read the first selected value.
 */
class SessionBookingFinalTimePickPageFragment : Fragment() {
    // ---------------------------------------------------------------------------------------------
    //  ->  properties
    // ---------------------------------------------------------------------------------------------
    private val timeSlotsAdapter = ChoicesAdapter.newInstanceTimeSlots(listOf()) { selectedChoices ->
        scheduleButton.isEnabled = selectedChoices.isNotEmpty()
    }

    /**
     * Decoded with the summary page's Json instance rather than this class's own; a missing
     * argument throws an Error on first access, not when the fragment is created.
     */
    private val expert: Expert by lazy {
        requireArguments().getString(ARG_SELECTED_EXPERT)?.let {
            SessionBookingSummaryPageFragment.json.decodeFromString<Expert>(it)
        } ?: throw Error("Unable to parse expert")
    }

    /**
     * Null when newInstance was given no message; an empty string is treated like null further
     * down.
     */
    private val message: String? by lazy {
        requireArguments().getString(ARG_EXPERT_MESSAGE)
    }

    /**
     * Holds only the user's name, since newInstance never stores the whole User.
     */
    private val userName: String? by lazy {
        requireArguments().getString(ARG_USER_NAME)
    }

    private val viewModel: SessionBookingViewModel by activityViewModels()
    private val expertViewModel: ExpertProfileFragment.ExpertViewModel by activityViewModels()

    /**
     * Every view getter calls findViewById again through requireView, so these can only be used
     * between onCreateView and onDestroyView; outside that window requireView throws.
     */
    private val titleTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_title)
    private val subtitleTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_subtitle)

    private val expertImage: AppCompatImageView get() = requireView().findViewById(R.id.iv_image)
    private val expertName: AppCompatTextView get() = requireView().findViewById(R.id.tv_expert_name)
    private val expertLanguages: AppCompatTextView get() = requireView().findViewById(R.id.tv_languages)
    private val timeSlotsRecyclerView: RecyclerView get() = requireView().findViewById(R.id.rv_time_slots)

    private val expertItemConstraintLayout: ConstraintLayout get() = requireView().findViewById(R.id.cl_expert)

    private val expertMessageItemConstraintLayout: LinearLayoutCompat get() = requireView().findViewById(R.id.cl_expert_message)
    private val expertMessageTitleTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_expert_message_title)
    private val expertMessageTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_expert_message_body)
    private val expertMessageReadMoreButton: MaterialButton get() = requireView().findViewById(R.id.button_expert_message_read_more)

    private val contactUsButton: MaterialButton get() = requireView().findViewById(R.id.button_no_good_match)
    private val rescheduleButton: MaterialButton get() = requireView().findViewById(R.id.button_reschedule_session)
    private val scheduleButton: MaterialButton get() = requireView().findViewById(R.id.button_schedule_session)

    /**
     * Each string in the array is one JSON-encoded SelectionDay, so the list keeps the order the
     * caller passed in; a missing array throws an Error on first access.
     */
    private val selectionCalendar: List<SelectionDay> by lazy {
        requireArguments().getStringArray(ARG_SELECTION_CALENDAR)?.map {
            json.decodeFromString<SelectionDay>(it)
        } ?: throw Error("Unable to parse selection calendar")
    }

    // ---------------------------------------------------------------------------------------------
    //  ->  methods
    // ---------------------------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_session_booking_final_time_slots_pick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        expertName.text = expert.name
        // Each stored language value is mapped to its display text and joined, so two languages
        // give "A, B".
        expertLanguages.text = expert.languages.joinToString(", ") {
            Language.fromValue(it).expertLanguageTranslation
        }
        Glide.with(this).load(expert.pictureUrl).circleCrop().into(expertImage)

        // Tapping the expert card opens the profile as a child dialog, reusing this fragment's
        // tag.
        expertItemConstraintLayout.setOnClickListener {
            ExpertProfileFragment.newInstance(expert).show(childFragmentManager, tag)
        }

        // ---------------------- Selection calendar ----------------------
        timeSlotsAdapter.updateChoicesWithTranslations(
            newTranslationMap = selectionCalendar.flatMap { it.timeSlotIntervals }.map { it.startTime }
                .map{
                    // Both formatters take their patterns from string resources and the device
                    // locale, and a fresh pair is built for every slot; the slots of all days are
                    // flattened into one list in calendar order.
                    val startDayFormat = SimpleDateFormat(
                        requireContext().getString(R.string.session_booking_final_pick_time_slot_day_format), Locale.getDefault())
                    val startTimeFormat = SimpleDateFormat(
                        requireContext().getString(R.string.session_booking_final_pick_time_slot_time_format), Locale.getDefault())

                    val startDay = startDayFormat.format(Platform().fromISOString(it))
                    val startTime = startTimeFormat.format(Platform().fromISOString(it))
                    // A slot's end is its start plus 45 minutes, so a start of 10:00 is labelled
                    // as ending at 10:45.
                    val endTime = startTimeFormat.format(Platform().fromISOString(Platform().addToIsoDate(it, minutes = 45)))
                    // The raw ISO start string stays as the first element of the pair, beside the
                    // uppercased label built from day, start time and end time.
                    Pair(it, getString(R.string.session_booking_final_pick_time_slot_full_format, startDay, startTime, endTime).uppercase())
                }
        )
        timeSlotsRecyclerView.adapter = timeSlotsAdapter
        // The layout manager is set after the adapter; both must be in place before the list can
        // show anything.
        timeSlotsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The button label comes from an HTML string resource, so any markup in it is rendered
        // rather than shown as text.
        contactUsButton.text = HtmlWrapper.fromHtml(getString(R.string.session_booking_final_pick_time_slot_contact_button_text))
        contactUsButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                type = "message/rfc822"
                data = Uri.parse("mailto:${FEEDBACK_CONTACT_EMAIL}") // only email apps should handle this
            }

            // When no app can handle the mailto intent, the exception is only logged and the user
            // gets no feedback.
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                AndroidLogger.error("Error on sending session request email", exception)
            }
        }

        scheduleButton.setOnClickListener {
            // first() throws on an empty selection; this relies on the adapter callback keeping
            // the button disabled until something is selected.
            viewModel.selectFinalTimeSlot(timeSlotsAdapter.selectedChoiceValues.first())
        }

        rescheduleButton.setOnClickListener {
            // The dialog is shown under a fixed tag so that the observer below can find it again.
            ConfirmRescheduleDialogFragment().show(childFragmentManager, ConfirmRescheduleDialogFragment.TAG)
        }
        // The observer is bound to the view lifecycle; on each selectedExpert emission it closes
        // the reschedule dialog if one is showing, and the safe cast makes it do nothing
        // otherwise.
        expertViewModel.selectedExpert.observe(viewLifecycleOwner) {
            (childFragmentManager.findFragmentByTag(ConfirmRescheduleDialogFragment.TAG) as? ConfirmRescheduleDialogFragment)?.dismiss()
        }

        expertMessageTitleTextView.text = getString(
            R.string.session_booking_final_pick_time_slot_expert_message_title, expert.name)

        // Only a non-null, non-empty message switches the screen to the postponed layout: message
        // card, postponed subtitle, and a title that uses the user's name when one is present.
        message?.takeIf { it.isNotEmpty() }?.let {
            expertMessageTextView.text = HtmlWrapper.fromHtml(it)
            expertMessageReadMoreButton.setOnClickListener {
                // message is read again inside the click lambda; the non-null assertion holds
                // because this branch only runs after the takeIf check passed.
                ExpertPostponeMessageFragment.getInstance(message = message!!, expertName = expert.name)
                    .show(childFragmentManager, ExpertPostponeMessageFragment::class.java.name)
            }
            expertMessageItemConstraintLayout.visible()

            userName?.takeIf { it.isNotEmpty() }?.let { name ->
                titleTextView.text = getString(R.string.session_booking_final_pick_time_slot_postponed_title, name)
            } ?: run {
                titleTextView.text = getString(R.string.session_booking_final_pick_time_slot_title)
            }

            subtitleTextView.text = getString(R.string.session_booking_final_pick_time_slot_postponed_subtitle)
        } ?: run {
            // With no message, the card is hidden and both title and subtitle fall back to the
            // default texts.
            expertMessageItemConstraintLayout.gone()

            titleTextView.text = getString(R.string.session_booking_final_pick_time_slot_title)
            subtitleTextView.text = getString(R.string.session_booking_final_pick_time_slot_subtitle)
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  ->  companion
    // ---------------------------------------------------------------------------------------------
    companion object {
        /**
         * Bundle keys shared by newInstance, which writes the arguments, and the lazy properties,
         * which read them.
         */
        private const val ARG_SELECTION_CALENDAR = "selectionCalendar"
        private const val ARG_SELECTED_EXPERT = "selectedExpert"
        private const val ARG_USER_NAME = "userName"
        private const val ARG_EXPERT_MESSAGE = "expertMessage"

        /**
         * Default Json configuration, used here to encode every argument and to decode the
         * calendar.
         */
        val json = Json {}

        /**
         * Creates a new instance of [SessionBookingFinalTimePickPageFragment]
         */
        fun newInstance(
            selectionCalendar: List<SelectionDay>,
            expert: Expert,
            expertMessage: String?=null,
            user: User?=null,
        ) =
            SessionBookingFinalTimePickPageFragment().apply {
                // The calendar is stored as a String array with one JSON document per day; the
                // message and user name may be stored as null, which the lazy readers return as
                // null.
                arguments = bundleOf(
                    ARG_SELECTION_CALENDAR to selectionCalendar.map { json.encodeToString(it) }.toTypedArray(),
                    ARG_SELECTED_EXPERT to json.encodeToString(expert),
                    ARG_EXPERT_MESSAGE to expertMessage,
                    ARG_USER_NAME to user?.name
                )
            }
    }

    /**
     * Confirmation dialog that is shown before rescheduling; it shares the activity's
     * SessionBookingViewModel with the page.
     */
    class ConfirmRescheduleDialogFragment : DialogFragment() {
        companion object {
            /**
             * Used both when showing the dialog and when the page looks it up to dismiss it.
             */
            const val TAG = "ConfirmRescheduleDialogFragment"
        }

        private val viewModel: SessionBookingViewModel by activityViewModels()

        /**
         * Lazy delegates cache the first view found, so the buttons are looked up once, after the
         * view has been created.
         */
        private val buttonYes: MaterialButton by lazy { requireView().findViewById(R.id.button_yes) }
        private val buttonNo: MaterialButton by lazy { requireView().findViewById(R.id.button_no) }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.layout_session_booking_final_time_slot_pick_reschedule_dialog, container)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Yes asks the view model to reject the session and does not dismiss the dialog
            // itself; No only closes it.
            buttonYes.setOnClickListener { viewModel.rejectSession() }
            buttonNo.setOnClickListener { dismiss() }
        }
    }
}
