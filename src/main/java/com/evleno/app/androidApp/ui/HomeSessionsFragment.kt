/*
 * Renders the home screen's sessions card from the states of an activity-scoped
 * HomeSessionsViewModel. onViewCreated registers one observer. For Loading and Unknown states it
 * shows a skeleton placeholder, for Success it fills the card for the current SessionStatus, and
 * for Error it shows a negative snackbar; every state then calls done() on the activity's
 * RefreshViewModel. Each Success first resets buttons and view visibility, then the status branch
 * sets texts, reveals only the views it needs and wires buttons that launch booking, video room or
 * session detail activities. onResume asks the view model to refresh, so new state can reach the
 * observer each time the fragment is resumed.
 */
package com.evleno.app.androidApp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.createSkeleton
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.sessions.LearnAboutSessionsFragment
import com.evleno.app.androidApp.ui.sessions.SessionBookingActivity
import com.evleno.app.androidApp.ui.sessions.UpcomingSessionDetailsActivity
import com.evleno.app.androidApp.ui.sessions.VideoRoomActivity
import com.evleno.app.androidApp.ui.utils.ColorSnackbar
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.SessionStatus
import com.evleno.app.shared.viewModel.HomeSessionsViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stateless apart from cached view lookups. All card content comes from the observer callback, and
 * the fragment keeps no session data of its own between states.
 */
class HomeSessionsFragment : Fragment() {
    /**
     * Scoped to the hosting activity, so this fragment shares one HomeSessionsViewModel instance
     * with the activity rather than owning its own.
     */
    internal val viewModel: HomeSessionsViewModel by activityViewModels()
    /**
     * Also activity-scoped. Every branch of the state observer calls done() on it, including
     * Loading.
     */
    private val refreshViewModel: HomeActivity.RefreshViewModel by activityViewModels()

    /**
     * Each view below is looked up once, on first access, through requireView(). Touching any of
     * them before onCreateView has returned a view throws IllegalStateException.
     */
    private val contentLinearLayout: LinearLayoutCompat by lazy {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_session)
    }

    private val titleTextView: AppCompatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_sessions_title)
    }

    private val numberOfSessionsTextView: AppCompatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_sessions_subtitle)
    }

    private val messageTextView: AppCompatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_sessions_message)
    }

    private val image: AppCompatImageView by lazy {
        requireView().findViewById<AppCompatImageView>(R.id.img_session)
    }

    private val sessionDateTextView: AppCompatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_sessions_date)
    }

    private val sessionTimeTextView: AppCompatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_sessions_time)
    }

    private val sessionExpertTextView: AppCompatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_sessions_expert)
    }

    /**
     * Holds the date and time rows that only the Scheduled status shows. Every other path hides
     * it.
     */
    private val containerScheduledSessionDetails: LinearLayoutCompat by lazy {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_scheduled_session_details)
    }

    /**
     * primaryCenterButton, secondaryCenterButton and infoButton are driven only through
     * setupButtons, which decides which ones are visible for each status.
     */
    private val primaryCenterButton: MaterialButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.button_primary)
    }

    private val secondaryCenterButton: MaterialButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.button_secondary)
    }

    /**
     * Takes the place of secondaryCenterButton when setupButtons is called with showOnlyCollapsed
     * = true.
     */
    private val infoButton: MaterialButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.button_info)
    }

    private val mainSessionsCard: MaterialCardView by lazy {
        requireView().findViewById<MaterialCardView>(R.id.cv_session)
    }

    /**
     * Hidden by both visibility reset helpers. Only FirstBooking shows it, and only when its
     * showLearnAboutSessions flag is true.
     */
    private val learnAboutSessionsCard: MaterialCardView by lazy {
        requireView().findViewById<MaterialCardView>(R.id.cv_learn_about)
    }

    private val skeletonContainerLayout: ConstraintLayout by lazy {
        requireView().findViewById<ConstraintLayout>(R.id.skeleton_container)
    }

    /**
     * Built from skeletonContainerLayout the first time a state needs it. showSkeleton() and
     * showOriginal() then toggle that same instance between placeholder and real content.
     */
    private val skeleton: Skeleton by lazy {
        skeletonContainerLayout.createSkeleton()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_sessions, container, false)
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The single place where the card is drawn. Branches assume the views exist, so
        // registration must happen here, after the layout is inflated.
        viewModel.addStateObserver { state ->
            when (state) {
                is HomeSessionsViewModel.State.Loading,
                is HomeSessionsViewModel.State.Unknown,
                -> {
                    // Keeps the title and message visible and hides the rest, so the skeleton has
                    // placeholder shapes to mask before real text arrives.
                    setLoadingViewsVisibility()
                    skeleton.showSkeleton()
                    refreshViewModel.done()
                }

                is HomeSessionsViewModel.State.Success -> {
                    val sessionStatus = state.status
                    // Called with all defaults to clear the previous status. Both callbacks are
                    // null, so the primary and secondary buttons are hidden, the info button is
                    // gone, texts become empty and listeners become no-ops. Branches that need
                    // buttons call setupButtons again with arguments.
                    setupButtons()
                    // Hides every optional view except the title. Each branch below re-shows only
                    // what its status needs, so nothing from an earlier status leaks into the new
                    // one.
                    setPreLoadedViewsVisibility()

                    when (sessionStatus) {
                        is SessionStatus.FirstBooking -> {
                            // Only a primary button is set. The secondary and info buttons stay
                            // hidden.
                            setupButtons(
                                primaryText = getString(R.string.session_home_first_session_book_now_button_text),
                                onPrimaryClick = {
                                    startActivity(SessionBookingActivity.newFirstTimeIntent(requireContext()))
                                },
                            )

                            titleTextView.text = getString(R.string.session_home_first_session_title)
                            // The expiration date is parsed with Platform().fromISOString and
                            // formatted as the full month name, the day without padding and a
                            // four-digit year in the device locale. If parsing yields null, the
                            // raw expirationDate string is shown instead. The whole subtitle is
                            // uppercased with Locale.ROOT, so the casing does not depend on
                            // locale-specific rules. The two booking branches below build this
                            // text the same way.
                            numberOfSessionsTextView.text =
                                getString(
                                    R.string.session_home_session_subtitle,
                                    sessionStatus.sessionsLeft,
                                    Platform().fromISOString(sessionStatus.expirationDate)?.let { isoDate ->
                                        SimpleDateFormat(
                                            "MMMM d, yyyy",
                                            Locale.getDefault(),
                                        ).format(Date(isoDate))
                                    } ?: sessionStatus.expirationDate,
                                ).uppercase(Locale.ROOT)
                            messageTextView.text = getString(R.string.session_home_first_session_message)

                            titleTextView.visible()
                            numberOfSessionsTextView.visible()
                            messageTextView.visible()
                            image.visible()

                            if (sessionStatus.showLearnAboutSessions) {
                                learnAboutSessionsCard.visible()
                                learnAboutSessionsCard.setOnClickListener {
                                    // Shown as a dialog through childFragmentManager, tagged with
                                    // the class name. Each click creates a new instance.
                                    LearnAboutSessionsFragment().show(
                                        childFragmentManager,
                                        LearnAboutSessionsFragment::class.java.name,
                                    )
                                }
                            }
                        }

                        is SessionStatus.RecurringBooking -> {
                            titleTextView.text = getString(R.string.session_home_recurring_session_title)
                            // Built the same way as in FirstBooking: the parsed date is used if
                            // available, otherwise the raw string, and the result is uppercased.
                            numberOfSessionsTextView.text =
                                getString(
                                    R.string.session_home_session_subtitle,
                                    sessionStatus.sessionsLeft,
                                    Platform().fromISOString(sessionStatus.expirationDate)?.let { isoDate ->
                                        SimpleDateFormat(
                                            "MMMM d, yyyy",
                                            Locale.getDefault(),
                                        ).format(Date(isoDate))
                                    } ?: sessionStatus.expirationDate,
                                ).uppercase(Locale.ROOT)
                            // Conditions are checked in order, so an inactive expert overrides the
                            // others. For example, an inactive expert with both firstCanceled and
                            // newTimeSlotsRequired true gets the inactive message, and the
                            // first-canceled message wins over the new-time-slots one.
                            messageTextView.text =
                                when {
                                    !sessionStatus.expert.isActive ->
                                        getString(
                                            R.string.session_home_recurring_session_expert_inactive_message,
                                        )

                                    sessionStatus.firstCanceled ->
                                        getString(
                                            R.string.session_home_recurring_session_first_canceled_message,
                                            sessionStatus.expert.name,
                                        )

                                    sessionStatus.newTimeSlotsRequired ->
                                        getString(
                                            R.string.session_home_recurring_session_new_time_slots_message,
                                            sessionStatus.expert.name,
                                        )

                                    else -> getString(R.string.session_home_recurring_session_message, sessionStatus.expert.name)
                                }

                            // The new-time-slots label needs an active expert as well. With an
                            // inactive expert and newTimeSlotsRequired true, the label is the
                            // regular book text, and the click starts the first-time booking flow.
                            setupButtons(
                                primaryText =
                                    getString(
                                        if (sessionStatus.expert.isActive && sessionStatus.newTimeSlotsRequired) {
                                            R.string.session_home_recurring_session_new_timeslots_button_text
                                        } else {
                                            R.string.session_home_recurring_session_book_button_text
                                        },
                                    ),
                                secondaryText = getString(R.string.session_home_recurring_session_change_expert_button_text),
                                onPrimaryClick = {
                                    startActivity(
                                        when {
                                            // An inactive expert sends the user through first-time
                                            // booking instead of recurring booking.
                                            !sessionStatus.expert.isActive ->
                                                SessionBookingActivity.newFirstTimeIntent(
                                                    requireContext(),
                                                )

                                            else -> SessionBookingActivity.newRecurringIntent(requireContext())
                                        },
                                    )
                                },
                                onSecondaryClick = {
                                    startActivity(SessionBookingActivity.newExpertChangeIntent(requireContext()))
                                },
                            )

                            titleTextView.visible()
                            // The session count and expiry subtitle is hidden while new time slots
                            // are required, and shown otherwise.
                            numberOfSessionsTextView.visibility =
                                if (sessionStatus.newTimeSlotsRequired) View.GONE else View.VISIBLE
                            messageTextView.visible()
                            image.visible()
                        }

                        is SessionStatus.SelfPaidBooking -> {
                            titleTextView.text = getString(R.string.session_home_self_paid_session_title)
                            numberOfSessionsTextView.text =
                                getString(
                                    R.string.session_home_session_subtitle,
                                    sessionStatus.sessionsLeft,
                                    Platform().fromISOString(sessionStatus.expirationDate)?.let { isoDate ->
                                        SimpleDateFormat(
                                            "MMMM d, yyyy",
                                            Locale.getDefault(),
                                        ).format(Date(isoDate))
                                    } ?: sessionStatus.expirationDate,
                                ).uppercase(Locale.ROOT)
                            // Same precedence as the recurring branch, minus the firstCanceled
                            // case. When the expert is active and no new slots are needed, the
                            // self-paid message is used.
                            messageTextView.text =
                                when {
                                    !sessionStatus.expert.isActive ->
                                        getString(
                                            R.string.session_home_recurring_session_expert_inactive_message,
                                        )

                                    sessionStatus.newTimeSlotsRequired ->
                                        getString(
                                            R.string.session_home_recurring_session_new_time_slots_message,
                                            sessionStatus.expert.name,
                                        )

                                    else -> getString(
                                        R.string.session_home_self_paid_session_message,
                                        sessionStatus.expert.name,
                                    )
                                }

                            // Unlike the recurring branch, no secondary action is passed, so the
                            // change-expert button stays hidden for self-paid bookings.
                            setupButtons(
                                primaryText =
                                    getString(
                                        if (sessionStatus.expert.isActive && sessionStatus.newTimeSlotsRequired) {
                                            R.string.session_home_recurring_session_new_timeslots_button_text
                                        } else {
                                            R.string.session_home_recurring_session_book_button_text
                                        },
                                    ),
                                onPrimaryClick = {
                                    startActivity(
                                        when {
                                            !sessionStatus.expert.isActive ->
                                                SessionBookingActivity.newFirstTimeIntent(
                                                    requireContext(),
                                                )

                                            else -> SessionBookingActivity.newRecurringIntent(requireContext())
                                        },
                                    )
                                },
                            )

                            titleTextView.visible()
                            numberOfSessionsTextView.visible()
                            messageTextView.visible()
                            image.visible()
                        }

                        is SessionStatus.PickTimeSlot -> {
                            titleTextView.text = getString(R.string.session_home_pick_time_slot_session_title)
                            // Only the presence of expertMessage is checked. Its content is not
                            // shown, and a non-null value switches to the postponed wording.
                            messageTextView.text =
                                getString(
                                    when {
                                        sessionStatus.expertMessage != null ->
                                            R.string.session_home_pick_time_slot_expert_postponed_message

                                        else -> R.string.session_home_pick_time_slot_session_message
                                    },
                                )

                            // No image and no subtitle are shown for this status; they stay hidden
                            // from the reset above.
                            setupButtons(
                                primaryText = getString(R.string.session_home_pick_time_slot_choose_button_text),
                                onPrimaryClick = {
                                    startActivity(SessionBookingActivity.newPickTimeSlotIntent(requireContext()))
                                },
                            )

                            titleTextView.visible()
                            messageTextView.visible()
                        }
                        is SessionStatus.Requested -> {
                            // No setupButtons call follows, so all buttons stay hidden from the
                            // default reset.
                            titleTextView.text = getString(R.string.session_home_pending_session_title)
                            messageTextView.text = getString(R.string.session_home_pending_session_message)

                            titleTextView.visible()
                            messageTextView.visible()
                        }
                        is SessionStatus.ScheduledCollapsed -> {
                            // With showOnlyCollapsed set, setupButtons hides the primary start
                            // button whatever its callback or enabled flag, and sends the details
                            // action to infoButton instead of the secondary button.
                            setupButtons(
                                primaryText = getString(R.string.session_home_upcoming_session_start_button_text),
                                secondaryText = getString(R.string.session_home_upcoming_session_details_button_text),
                                onPrimaryClick = {
                                    startActivity(
                                        VideoRoomActivity.newIntent(
                                            context = requireContext(),
                                            session = sessionStatus.session,
                                            token = sessionStatus.token,
                                        ),
                                    )
                                    viewModel.onStartSession()
                                },
                                onSecondaryClick = {
                                    startActivity(
                                        UpcomingSessionDetailsActivity.newIntent(
                                            context = requireContext(),
                                            session = sessionStatus.session,
                                            sessionsLeft = sessionStatus.sessionsLeft,
                                            expirationDate = sessionStatus.expirationDate,
                                            token = sessionStatus.token,
                                            readyToStart = sessionStatus.readyToStart,
                                            preScheduledStats = sessionStatus.showPrepareSession,
                                        ),
                                    )
                                    viewModel.onOpenSessionDetails()
                                },
                                isEnabledPrimary = sessionStatus.readyToStart,
                                showOnlyCollapsed = true,
                            )
                            // The message carries the day count from numberOfDaysUntil. The image
                            // and the date and time rows stay hidden in this collapsed form.
                            titleTextView.visible()
                            titleTextView.text = getString(R.string.session_home_upcoming_session_title_2_days_before)
                            messageTextView.text =
                                getString(
                                    R.string.session_home_upcoming_session_subtitle_2_days_before,
                                    sessionStatus.numberOfDaysUntil,
                                )
                            messageTextView.visible()
                            image.gone()
                            containerScheduledSessionDetails.gone()
                            // A null expert produces an empty name argument rather than skipping
                            // the text.
                            sessionExpertTextView.text =
                                getString(
                                    R.string.session_home_upcoming_session_expert_format,
                                    sessionStatus.session.expert?.name ?: "",
                                )
                        }
                        is SessionStatus.Scheduled -> {
                            // The start button is enabled only when readyToStart is true. Tapping
                            // it opens the video room first and then notifies the view model
                            // through onStartSession(). The details button does the same with
                            // onOpenSessionDetails().
                            setupButtons(
                                primaryText = getString(R.string.session_home_upcoming_session_start_button_text),
                                secondaryText = getString(R.string.session_home_upcoming_session_details_button_text),
                                onPrimaryClick = {
                                    startActivity(
                                        VideoRoomActivity.newIntent(
                                            context = requireContext(),
                                            session = sessionStatus.session,
                                            token = sessionStatus.token,
                                        ),
                                    )
                                    viewModel.onStartSession()
                                },
                                onSecondaryClick = {
                                    startActivity(
                                        UpcomingSessionDetailsActivity.newIntent(
                                            context = requireContext(),
                                            session = sessionStatus.session,
                                            sessionsLeft = sessionStatus.sessionsLeft,
                                            expirationDate = sessionStatus.expirationDate,
                                            token = sessionStatus.token,
                                            readyToStart = sessionStatus.readyToStart,
                                            preScheduledStats = sessionStatus.showPrepareSession,
                                        ),
                                    )
                                    viewModel.onOpenSessionDetails()
                                },
                                isEnabledPrimary = sessionStatus.readyToStart,
                            )
                            titleTextView.visible()
                            // Only two titles exist: isToday() false always picks the tomorrow
                            // wording.
                            titleTextView.text =
                                getString(
                                    if (sessionStatus.isToday()) {
                                        R.string.session_home_upcoming_session_today_title
                                    } else {
                                        R.string.session_home_upcoming_session_tomorrow_title
                                    },
                                )
                            messageTextView.gone()

                            // Both patterns come from string resources, so translations can change
                            // the date and time layout. They are formatted in the device's default
                            // locale.
                            val sessionDateFormat = SimpleDateFormat(getString(R.string.session_home_upcoming_session_date_format), Locale.getDefault())
                            val sessionTimeFormat = SimpleDateFormat(getString(R.string.session_home_upcoming_session_time_format), Locale.getDefault())

                            // The start time and the derived end time are parsed separately. If
                            // either parse yields null, neither text view below is updated and
                            // they keep whatever text they held before.
                            val startTime = Platform().fromISOString(sessionStatus.session.startTime)?.let { Date(it) }
                            // The displayed slot ends 45 minutes after the start time
                            val endTime =
                                Platform()
                                    .fromISOString(
                                        Platform().addToIsoDate(
                                            sessionStatus.session.startTime,
                                            0,
                                            0,
                                            45,
                                        ),
                                    )?.let { Date(it) }

                            // Example: a start time parsed as 10:00 gives an end of 10:45, and the
                            // slot text is built from the two formatted times in the resource
                            // template.
                            if (startTime != null && endTime != null) {
                                sessionDateTextView.text = sessionDateFormat.format(startTime)

                                sessionTimeTextView.text =
                                    getString(
                                        R.string.session_home_upcoming_session_time_slot_format,
                                        sessionTimeFormat.format(startTime),
                                        sessionTimeFormat.format(endTime),
                                    )
                            }

                            // A null expert gives an empty name, the same as in the collapsed
                            // branch.
                            sessionExpertTextView.text =
                                getString(
                                    R.string.session_home_upcoming_session_expert_format,
                                    sessionStatus.session.expert?.name ?: "",
                                )

                            image.visible()
                            containerScheduledSessionDetails.visible()
                        }
                        // The Unknown status repeats the default reset, leaving a card with only
                        // the title and no buttons.
                        SessionStatus.Unknown -> setupButtons()
                    }

                    // Runs after every status branch, so the title is visible even for the Unknown
                    // status.
                    titleTextView.visible()
                    // Swaps the skeleton back to the real content only after the branch has
                    // finished setting texts and visibility.
                    skeleton.showOriginal()
                    // Loading, Success and Error all signal done on the shared refresh model.
                    refreshViewModel.done()
                }

                is HomeSessionsViewModel.State.Error -> {
                    // Error shows a 10_000 ms (10 second) snackbar and signals done. The views and
                    // skeleton are left as they were.
                    ColorSnackbar.makeNegative(
                        requireActivity(),
                        ErrorMessages.getText(requireContext(), state.code),
                        10_000,
                    ).show()
                    // Views are not reset on error, so a card filled by an earlier Success stays
                    // on screen under the snackbar.
                    refreshViewModel.done()
                }
            }
        }
    }

    /**
     * Baseline for every Success: only the title is visible. Status branches opt views back in.
     */
    private fun setPreLoadedViewsVisibility() {
        titleTextView.visible()
        numberOfSessionsTextView.gone()
        messageTextView.gone()
        learnAboutSessionsCard.gone()
        learnAboutSessionsCard.gone()
        image.gone()
        containerScheduledSessionDetails.gone()
    }

    /**
     * Differs from the Success baseline only in keeping the message visible, so the skeleton has a
     * message line to cover while loading.
     */
    private fun setLoadingViewsVisibility() {
        titleTextView.visible()
        numberOfSessionsTextView.gone()
        messageTextView.visible()
        learnAboutSessionsCard.gone()
        learnAboutSessionsCard.gone()
        image.gone()
        containerScheduledSessionDetails.gone()
    }

    /**
     * Every call overwrites the text, listener and enabled flag of the primary button and of
     * whichever of secondaryCenterButton or infoButton is active, and hides the other one. A call
     * with defaults therefore fully clears the previous status's buttons.
     */
    @Suppress("CyclomaticComplexMethod", "LongParameterList")
    private fun setupButtons(
        primaryText: String = "",
        secondaryText: String = "",
        onPrimaryClick: (() -> Unit)? = null,
        onSecondaryClick: (() -> Unit)? = null,
        isEnabledPrimary: Boolean = true,
        isEnabledSecondary: Boolean = true,
        showOnlyCollapsed: Boolean = false,
    ) {
        primaryCenterButton.text = primaryText
        // The primary button is visible only when a callback is given and the collapsed layout is
        // off. For example, the ScheduledCollapsed call passes a callback but still ends with the
        // button gone.
        if (onPrimaryClick != null && !showOnlyCollapsed) primaryCenterButton.visible() else primaryCenterButton.gone()
        // The listener is always replaced. A null callback leaves a listener that does nothing, so
        // clicks cannot reach a handler from an earlier status.
        primaryCenterButton.setOnClickListener { onPrimaryClick?.invoke() }
        primaryCenterButton.isEnabled = isEnabledPrimary

        // In collapsed mode the secondary action moves to infoButton and secondaryCenterButton is
        // hidden. Otherwise the roles are reversed, so at most one of the two is ever visible.
        if (showOnlyCollapsed) {
            infoButton.text = secondaryText
            if (onSecondaryClick != null) infoButton.visible() else infoButton.gone()
            infoButton.setOnClickListener { onSecondaryClick?.invoke() }
            infoButton.isEnabled = isEnabledSecondary
            secondaryCenterButton.gone()
        } else {
            secondaryCenterButton.text = secondaryText
            if (onSecondaryClick != null) secondaryCenterButton.visible() else secondaryCenterButton.gone()
            secondaryCenterButton.setOnClickListener { onSecondaryClick?.invoke() }
            secondaryCenterButton.isEnabled = isEnabledSecondary
            infoButton.gone()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onViewCreated and each return from
        // the booking, video room or details activities. Results arrive through the observer
        // registered in onViewCreated.
        viewModel.refresh()
    }
}
