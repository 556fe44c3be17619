/*
 * Shows the final step of session booking: the expert's card, an optional message from the expert
 * and a list of selectable time slots built from the selection calendar. The calendar, expert and
 * message reach it as JSON strings in the arguments Bundle, written by newInstance and decoded
 * lazily on first use. Choosing a slot enables the schedule button, which sends the chosen slot's
 * ISO start string to the activity-scoped SessionBookingViewModel. Reschedule opens a nested
 * confirmation dialog that calls rejectSession on that same view model, and the dialog is closed
 * whenever the ExpertViewModel's selectedExpert emits.
 */
package com.evleno.app.androidApp.ui.sessions.timeslots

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
import com.evleno.app.androidApp.ui.adapters.ChoicesAdapter
import com.evleno.app.androidApp.ui.mappings.EXPERT_LANGUAGES
import com.evleno.app.androidApp.ui.sessions.ExpertProfileFragment
import com.evleno.app.androidApp.ui.sessions.SessionBookingSummaryPageFragment
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.utils.FEEDBACK_CONTACT_EMAIL
import com.evleno.app.shared.viewModel.SessionBookingViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SessionBookingFinalTimePickPageFragment : Fragment() {

  /**
   * The adapter exists before any view does, but its selection callback reaches scheduleButton
   * through a lazy requireView lookup, so selections must only change while the view exists; the
   * button stays enabled only while at least one slot is selected.
   */
  private val timeSlotsAdapter =
    ChoicesAdapter.newInstanceTimeSlots(listOf()) {
      scheduleButton.isEnabled = it.isNotEmpty()
    }

  /**
   * Decodes with SessionBookingSummaryPageFragment's Json instance rather than this class's own; a
   * missing argument throws Error on first access.
   */
  private val expert: Expert by lazy {
    requireArguments().getString(ARG_SELECTED_EXPERT)?.let {
      SessionBookingSummaryPageFragment.json.decodeFromString<Expert>(it)
    }
      ?: throw Error("Unable to parse expert")
  }
  /**
   * Null or empty is treated the same way in onViewCreated: the expert message section is hidden.
   */
  private val message: String? by lazy { requireArguments().getString(ARG_EXPERT_MESSAGE) }
  private val userName: String? by lazy { requireArguments().getString(ARG_USER_NAME) }
  private val viewModel: SessionBookingViewModel by activityViewModels()
  private val expertViewModel: ExpertProfileFragment.ExpertViewModel by activityViewModels()

  /**
   * View lookups are lazy, so they must not be touched before onCreateView has returned the view.
   */
  private val titleTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_title) }
  private val subtitleTextView: AppCompatTextView by
    lazy {
      requireView().findViewById(R.id.tv_subtitle)
    }
  private val expertImage: AppCompatImageView by lazy { requireView().findViewById(R.id.iv_image) }
  private val expertName: AppCompatTextView by lazy {
    requireView().findViewById(R.id.tv_expert_name)
  }
  private val expertLanguages: AppCompatTextView by lazy {
    requireView().findViewById(R.id.tv_languages)
  }
  private val timeSlotsRecyclerView: RecyclerView by
    lazy {
      requireView().findViewById(R.id.rv_time_slots)
    }
  private val expertItemConstraintLayout: ConstraintLayout by lazy {
    requireView().findViewById(R.id.cl_expert)
  }
  private val expertMessageItemConstraintLayout: LinearLayoutCompat by lazy {
    requireView().findViewById(R.id.cl_expert_message)
  }
  private val expertMessageTitleTextView: AppCompatTextView by lazy {
    requireView().findViewById(R.id.tv_expert_message_title)
  }
  private val expertMessageTextView: AppCompatTextView by
    lazy {
      requireView().findViewById(R.id.tv_expert_message_body)
    }
  private val expertMessageReadMoreButton: MaterialButton by lazy {
    requireView().findViewById(R.id.button_expert_message_read_more)
  }
  private val contactUsButton: MaterialButton by
    lazy {
      requireView().findViewById(R.id.button_no_good_match)
    }
  private val rescheduleButton: MaterialButton by lazy {
    requireView().findViewById(R.id.button_reschedule_session)
  }
  private val scheduleButton: MaterialButton by
    lazy {
      requireView().findViewById(R.id.button_schedule_session)
    }

  /**
   * Each array element is one separately encoded SelectionDay, matching how newInstance writes
   * them; a missing array throws Error.
   */
  private val selectionCalendar: List<SelectionDay> by lazy {
    requireArguments().getStringArray(ARG_SELECTION_CALENDAR)
      ?.map { json.decodeFromString<SelectionDay>(it) }
      ?.toList()
      ?: throw Error("Unable to parse selection calendar")
  }

  companion object {
    /**
     * Only the user's name is stored, not the whole User, so a null user or a user without a name
     * gives the default title.
     */
    fun newInstance(
      selectionCalendar: List<SelectionDay>,
      expert: Expert,
      expertMessage: String? = null,
      user: User? = null
    ) =
      SessionBookingFinalTimePickPageFragment().apply {
        arguments =
          bundleOf(
            ARG_SELECTION_CALENDAR to selectionCalendar.map { json.encodeToString(it) }.toTypedArray(),
            ARG_SELECTED_EXPERT to json.encodeToString(expert),
            ARG_EXPERT_MESSAGE to expertMessage,
            ARG_USER_NAME to user?.name
          )
      }

    /**
     * Unknown keys are skipped when decoding, so JSON with extra fields still decodes.
     */
    val json = Json { ignoreUnknownKeys = true }
    private const val ARG_SELECTION_CALENDAR = "selectionCalendar"
    private const val ARG_SELECTED_EXPERT = "selectedExpert"
    private const val ARG_EXPERT_MESSAGE = "expertMessage"
    private const val ARG_USER_NAME = "userName"
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToRoot is false because the fragment manager adds the returned view itself.
    return inflater.inflate(
      R.layout.fragment_session_booking_final_time_slots_pick, container, false
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    expertName.text = expert.name
    // Each language code is looked up in EXPERT_LANGUAGES and shown as its string resource; a code
    // with no match is shown as it is. For two codes where only the first matches, the text is the
    // first one's translated name, then ", ", then the raw second code.
    expertLanguages.text = expert.languages.map {
      EXPERT_LANGUAGES.firstOrNull { p -> p.first.value == it }?.second?.let(::getString) ?: it
    }.joinToString { value -> value }
    // Glide ties the image load to this fragment's lifecycle and crops the picture to a circle.
    Glide.with(this).load(expert.pictureUrl).circleCrop().into(expertImage)

    // The profile opens as a child dialog, so it belongs to this fragment's childFragmentManager.
    expertItemConstraintLayout.setOnClickListener {
      ExpertProfileFragment.newInstance(
        expert
      ).show(childFragmentManager, tag)
    }

    // Flattens every day's intervals into one list of ISO start strings in calendar order; these
    // strings are the adapter's choice values and are what reaches the view model.
    val timeSlots = selectionCalendar.flatMap { it.timeSlotIntervals }.map { it.startTime }.toList()
    val dayFormat =
      SimpleDateFormat(
        requireContext().getString(R.string.session_booking_final_pick_time_slot_day_format),
        Locale.getDefault()
      )
    val timeFormat =
      SimpleDateFormat(
        requireContext().getString(R.string.session_booking_final_pick_time_slot_time_format),
        Locale.getDefault()
      )

    // Each slot is shown with an end time 45 minutes after its start.
    timeSlotsAdapter.updateChoicesWithTranslations(
      timeSlots.map {
        // Pairs the raw ISO value with its label. For a start of 10:00 the label holds the
        // formatted day, 10:00 and 10:45, filled into the full-format string and upper-cased.
        Pair(
          it,
          getString(
            R.string.session_booking_final_pick_time_slot_full_format,
            dayFormat.format(Platform().fromISOString(it)),
            timeFormat.format(Platform().fromISOString(it)),
            timeFormat.format(Platform().fromISOString(Platform().addToIsoDate(it, 0, 0, 45)))
          )
            .uppercase()
        )
      }
    )

    timeSlotsRecyclerView.adapter = timeSlotsAdapter
    timeSlotsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

    contactUsButton.text =
      HtmlWrapper.fromHtml(getString(R.string.session_booking_final_pick_time_slot_contact_button_text))
    // With no app able to handle the mailto intent, the failure is only logged and the user sees
    // nothing.
    contactUsButton.setOnClickListener {
      val intent = Intent(Intent.ACTION_SENDTO)
      intent.type = "message/rfc822"
      intent.data = Uri.parse("mailto:$FEEDBACK_CONTACT_EMAIL")
      try {
        startActivity(intent)
      } catch (e: ActivityNotFoundException) {
        AndroidLogger.error("Error on sending session request email", e)
      }
    }

    scheduleButton.setOnClickListener {
      // first() would throw on an empty selection; the adapter callback keeps this button disabled
      // in that case. Only the first selected value is sent.
      viewModel.run { selectFinalTimeSlot(timeSlotsAdapter.selectedChoiceValues.first()) }
    }

    // Shown under TAG so the selectedExpert observer below can find it again.
    rescheduleButton.setOnClickListener {
      ConfirmRescheduleDialogFragment().show(
        childFragmentManager,
        ConfirmRescheduleDialogFragment.TAG
      )
    }

    // Bound to viewLifecycleOwner, so it stops when the view is destroyed; any emission closes the
    // reschedule dialog if it is showing.
    expertViewModel.selectedExpert.observe(viewLifecycleOwner) {
      (childFragmentManager.findFragmentByTag(ConfirmRescheduleDialogFragment.TAG) as? ConfirmRescheduleDialogFragment)?.dismiss()
    }

    // Set even when the message section ends up hidden.
    expertMessageTitleTextView.text =
      getString(
        R.string.session_booking_final_pick_time_slot_expert_message_title,
        expert.name
      )

    // A non-empty message switches the page to its postponed form: HTML body, a read-more dialog
    // with the full text, and the postponed subtitle.
    message?.takeIf { it.isNotEmpty() }?.let { message ->
      expertMessageTextView.text = HtmlWrapper.fromHtml(message)
      expertMessageReadMoreButton.setOnClickListener {
        ExpertPostponeMessageFragment.getInstance(message, expert.name)
          .show(childFragmentManager, ExpertPostponeMessageFragment::class.java.name)
      }
      expertMessageItemConstraintLayout.visible()
      // With a non-empty userName the postponed title includes it; otherwise the elvis branch
      // falls back to the standard title.
      userName
        ?.takeIf { it.isNotEmpty() }
        ?.run {
          titleTextView.text =
            getString(
              R.string.session_booking_final_pick_time_slot_postponed_title,
              this
            )
        }
      ?: run {
        titleTextView.text = getString(R.string.session_booking_final_pick_time_slot_title)
      }
      subtitleTextView.text =
        getString(R.string.session_booking_final_pick_time_slot_postponed_subtitle)
    } ?: run {
      expertMessageItemConstraintLayout.gone()
      titleTextView.text = getString(R.string.session_booking_final_pick_time_slot_title)
      subtitleTextView.text = getString(R.string.session_booking_final_pick_time_slot_subtitle)
    }
  }

  /**
   * Confirmation dialog for rescheduling; it shares the host activity's SessionBookingViewModel,
   * so its choice reaches the same booking state as the page.
   */
  class ConfirmRescheduleDialogFragment : DialogFragment() {
    private val viewModel: SessionBookingViewModel by activityViewModels()

    private val buttonYes: MaterialButton by lazy { requireView().findViewById(R.id.button_yes) }
    private val buttonNo: MaterialButton by lazy { requireView().findViewById(R.id.button_no) }

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View {
      return inflater.inflate(
        R.layout.layout_session_booking_final_time_slot_pick_reschedule_dialog,
        container
      )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // Yes does not dismiss the dialog here; in this file only the host's selectedExpert observer
      // closes it after that.
      buttonYes.setOnClickListener { viewModel.rejectSession() }
      buttonNo.setOnClickListener { dismiss() }
    }

    companion object {
      /**
       * Used both when showing the dialog and when the host looks it up to dismiss it, so the two
       * must stay the same.
       */
      const val TAG = "ConfirmRescheduleDialogFragment"
    }
  }
}
