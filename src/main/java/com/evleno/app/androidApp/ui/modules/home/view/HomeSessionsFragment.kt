/*
 * Renders the home screen's sessions card from the HomeViewModel it shares with the host activity.
 * onViewCreated builds a skeleton over the skeleton container and shows it, then starts collectors
 * that run only while the view is RESUMED. Each sessionStatus emission first resets the card
 * through setPreLoadedViewsVisibility; then one setup method fills the text views and calls
 * setupButtons to wire the primary, secondary and info buttons. The buttons start session
 * activities, open a dialog fragment, or call refresh and logging methods on the view model. Every
 * view is looked up again on each access, so the setup methods only work while the fragment's view
 * exists.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.createSkeleton
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.sessions.VideoRoomActivity
import com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view.SessionBookingActivity
import com.evleno.app.androidApp.ui.modules.sessions.upcomingsessions.UpcomingSessionDetailsActivity
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.SessionStatus
import com.evleno.app.shared.viewModel.home.HomeViewModel
import kotlinx.coroutines.launch

class HomeSessionsFragment : Fragment() {
    /**
     * activityViewModels scopes the view model to the host activity, so its flows and state
     * outlive this fragment's view and are shared with other fragments of that activity.
     */
    internal val viewModel: HomeViewModel by activityViewModels()

    /**
     * These lookups use requireView(), so they must only be read while the view exists;
     * requireView() throws otherwise.
     */
    private val expertImageView: AppCompatImageView
        get() = requireView().findViewById(R.id.iv_speaker)
    internal val contentLinearLayout: LinearLayoutCompat
        get() = requireView().findViewById(R.id.ll_session)
    internal val titleTextView: AppCompatTextView
        get() = requireView().findViewById(R.id.tv_sessions_title)
    private val numberOfSessionsTextView: AppCompatTextView
        get() = requireView().findViewById(R.id.tv_sessions_subtitle)
    private val messageTextView: AppCompatTextView
        get() = requireView().findViewById(R.id.tv_sessions_message)
    private val sessionDateTextView: AppCompatTextView
        get() = requireView().findViewById(R.id.tv_sessions_date)
    private val sessionTimeTextView: AppCompatTextView
        get() = requireView().findViewById(R.id.tv_sessions_time)
    private val sessionExpertTextView: AppCompatTextView
        get() = requireView().findViewById(R.id.tv_sessions_expert)
    /**
     * Only setupScheduled makes this container visible. Every other status leaves it hidden
     * through setPreLoadedViewsVisibility or setupScheduledCollapsed.
     */
    private val containerScheduledSessionDetails: LinearLayoutCompat
        get() = requireView().findViewById(R.id.ll_scheduled_session_details)
    private val primaryCenterButton: MaterialButton
        get() = requireView().findViewById(R.id.button_primary)
    private val secondaryCenterButton: MaterialButton
        get() = requireView().findViewById(R.id.button_secondary)
    /**
     * Used in place of secondaryCenterButton only when setupButtons is called with
     * showOnlyCollapsed set to true.
     */
    private val infoButton: MaterialButton
        get() = requireView().findViewById(R.id.button_info)
    private val skeletonContainerLayout: ConstraintLayout
        get() = requireView().findViewById(R.id.skeleton_container)
    /**
     * Toggled against contentLinearLayout by the second showLoadingSession collector, so only one
     * of the two is visible at a time.
     */
    internal val sessionLoadingLayout: LinearLayoutCompat
        get() = requireView().findViewById(R.id.ll_session_loading)
    /**
     * Assigned in onViewCreated. Reading it earlier throws UninitializedPropertyAccessException,
     * and the private setter keeps other classes from replacing it.
     */
    internal lateinit var skeleton: Skeleton
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_sessions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the next two calls, because setLoadingViewsVisibility and the loading
        // collector both use skeleton.
        skeleton = skeletonContainerLayout.createSkeleton()
        // Shows the skeleton straight away, so the layout's default content is not visible before
        // the first loading value arrives.
        setLoadingViewsVisibility()
        observeData()
        setSecondaryButtonMaxWidth()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from an activity started by the card's
        // buttons.
        refreshSessionStatusOnce()
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled whenever the fragment drops below RESUMED and starts again
            // on each resume, so this collector renders nothing while the fragment is paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.sessionStatus.collect { sessionStatus ->
                    setPreLoadedViewsVisibility()
                    // Error and any status not listed here fall to the else branch and change
                    // nothing. Error is handled by the last collector in this method.
                    when (sessionStatus) {
                        is SessionStatus.Scheduled -> setupScheduled(sessionStatus)
                        is SessionStatus.ScheduledCollapsed -> setupScheduledCollapsed(sessionStatus)
                        is SessionStatus.Requested -> setupRequested()
                        is SessionStatus.PickTimeSlot -> setupPickTimeSlot(sessionStatus)
                        is SessionStatus.SelfPaidBooking -> setupSelfPaidBooking(sessionStatus)
                        is SessionStatus.RecurringBooking -> setupRecurringBooking(sessionStatus)
                        is SessionStatus.FirstBooking -> setupFirstBooking(sessionStatus)
                        else -> Unit
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // True shows the skeleton placeholders; false calls showOriginal, which reveals
                // the real views underneath.
                viewModel.showLoadingSession.collect { isLoading ->
                    if (isLoading) setLoadingViewsVisibility() else skeleton.showOriginal()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Reacts to the same flow as the collector above. A single true value therefore
                // both shows the skeleton and swaps the content layout for the loading layout, and
                // false reverses both.
                viewModel.showLoadingSession.collect { isRefreshing ->
                    if (isRefreshing) {
                        sessionLoadingLayout.visible()
                        contentLinearLayout.gone()
                    } else {
                        sessionLoadingLayout.gone()
                        contentLinearLayout.visible()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Only the Error status acts. Other statuses leave the current card as it is
                // rather than clearing the retry state.
                viewModel.sessionStatus.collect { status ->
                    if (status == SessionStatus.Error) setupTryAgainCard()
                }
            }
        }
    }

    /**
     * Renders the full card for a scheduled session. Start is enabled only when readyToStart is
     * true, and Details passes every field of the status to UpcomingSessionDetailsActivity. Both
     * click handlers also log through the view model after starting the activity.
     */
    internal fun setupScheduled(
        sessionStatus: SessionStatus.Scheduled
    ) {
        val buttonText = Platform().getString(SharedRes.strings.session_home_upcoming_session_start_button_text)
        val detailsButtonText = Platform().getString(SharedRes.strings.session_home_upcoming_session_details_button_text_one_line)
        setupButtons(
            primaryText = buttonText,
            secondaryText = detailsButtonText,
            onPrimaryClick = {
                startActivity(VideoRoomActivity.newIntent(requireContext(), sessionStatus.session, sessionStatus.token))
                viewModel.logStartSession()
            },
            onSecondaryClick = {
                startActivity(
                    UpcomingSessionDetailsActivity.newIntent(
                        requireContext(),
                        sessionStatus.session,
                        sessionStatus.sessionsLeft,
                        sessionStatus.expirationDate,
                        sessionStatus.token,
                        sessionStatus.readyToStart,
                        sessionStatus.showPrepareSession
                    )
                )
                viewModel.logOpenSessionDetails()
            },
            isEnabledPrimary = sessionStatus.readyToStart
        )

        titleTextView.visible()
        // Only two titles exist here: isToday true gives the today title, and any other value
        // gives the tomorrow title.
        if (sessionStatus.isToday) {
            titleTextView.text =
                Platform().getString(SharedRes.strings.session_home_upcoming_session_today_title)
        } else {
            titleTextView.text =
                Platform().getString(SharedRes.strings.session_home_upcoming_session_tomorrow_title)
        }
        messageTextView.gone()

        // date
        val dateFormat = java.text.SimpleDateFormat(Platform().getString(SharedRes.strings.session_home_upcoming_session_date_format), java.util.Locale.getDefault())
        // Both date and time patterns come from string resources and use the device's default
        // locale.
        val timeFormat = java.text.SimpleDateFormat(Platform().getString(SharedRes.strings.session_home_upcoming_session_time_format), java.util.Locale.getDefault())
        val startTime = Platform().fromISOString(sessionStatus.session.startTime)?.let { java.util.Date(it) }
        // The end time is always the start plus 45 minutes. A start at 10:00 gives an end at
        // 10:45, and both are passed to the time-slot string in that order.
        val endTime = Platform().fromISOString(Platform().addToIsoDate(sessionStatus.session.startTime, minutes = 45))?.let { java.util.Date(it) }

        // If either ISO string fails to parse, the date and time views keep whatever text they
        // already held.
        if (startTime != null && endTime != null) {
            sessionDateTextView.text = dateFormat.format(startTime)
            val formattedStartTime = timeFormat.format(startTime)
            val formattedEndTime = timeFormat.format(endTime)
            sessionTimeTextView.text = Platform().getString(SharedRes.strings.session_home_upcoming_session_time_slot_format, listOf(formattedStartTime, formattedEndTime))
        }

        // A session without an expert passes an empty name into the expert format string.
        sessionExpertTextView.text = Platform().getString(SharedRes.strings.session_home_upcoming_session_expert_format, listOf(sessionStatus.session.expert?.name ?: ""))

        Glide.with(requireContext())
            .load(sessionStatus.session.expert?.pictureUrl)
            .circleCrop()
            .into(expertImageView)

        numberOfSessionsTextView.visible()
        // sessionsLeft and expirationDate are shown as one subtitle line built by
        // getTextNumberOfSessions.
        numberOfSessionsTextView.text = getTextNumberOfSessions(sessionStatus.sessionsLeft, sessionStatus.expirationDate)

        // Done last, after all detail views are filled, because setPreLoadedViewsVisibility hid
        // this container at the start of the render.
        containerScheduledSessionDetails.visible()
    }

    /**
     * Builds the subtitle from a pluralised session count and the expiration date. With
     * sessionsLeft of 3, the plural resource is chosen for quantity 3 and also receives 3 as its
     * argument. The date is reformatted when it parses; otherwise the raw string is shown
     * uppercased.
     */
    private fun getTextNumberOfSessions(sessionsLeft: Int, expirationDate: String):String {
        val sessionsLeftText =
            Platform().getString(SharedRes.plurals.session, sessionsLeft, listOf(sessionsLeft))
        return Platform().getString(
            SharedRes.strings.session_home_session_subtitle, listOf(
                sessionsLeftText,
                Platform().fromISOString(expirationDate)?.let { java.util.Date(it) }
                    ?.let {
                        // This pattern is fixed here, giving the full month name, the day and a
                        // four-digit year, unlike the resource-driven patterns in setupScheduled.
                        java.text.SimpleDateFormat("MMMM d, yyyy", java.util.Locale.getDefault())
                            .format(it)
                    } ?: expirationDate.uppercase()
            )
        )
    }

    /**
     * Same click targets as setupScheduled, but showOnlyCollapsed hides the Start button whatever
     * readyToStart is, and puts Details on infoButton.
     */
    internal fun setupScheduledCollapsed(
        sessionStatus: SessionStatus.ScheduledCollapsed
    ) {
        val buttonText = Platform().getString(SharedRes.strings.session_home_upcoming_session_start_button_text)
        val detailsButtonText = Platform().getString(SharedRes.strings.session_home_upcoming_session_details_button_text)
        setupButtons(
            primaryText = buttonText,
            secondaryText = detailsButtonText,
            onPrimaryClick = {
                startActivity(VideoRoomActivity.newIntent(requireContext(), sessionStatus.session, sessionStatus.token))
                viewModel.logStartSession()
            },
            onSecondaryClick = {
                startActivity(
                    UpcomingSessionDetailsActivity.newIntent(
                        requireContext(),
                        sessionStatus.session,
                        sessionStatus.sessionsLeft,
                        sessionStatus.expirationDate,
                        sessionStatus.token,
                        sessionStatus.readyToStart,
                        sessionStatus.showPrepareSession
                    )
                )
                viewModel.logOpenSessionDetails()
            },
            isEnabledPrimary = sessionStatus.readyToStart,
            showOnlyCollapsed = true
        )

        titleTextView.visible()
        titleTextView.text = Platform().getString(
            SharedRes.strings.session_home_upcoming_session_title_2_days_before
        )
        // numberOfDaysUntil is the only argument to the message string.
        messageTextView.text =
            Platform().getString(
                SharedRes.strings.session_home_upcoming_session_subtitle_2_days_before,
                listOf(sessionStatus.numberOfDaysUntil)
            )
        messageTextView.visible()

        // Date, time and expert image are not refreshed here, so hiding the container keeps any
        // older values out of sight.
        containerScheduledSessionDetails.gone()

        // Set even though its container is hidden, so the text is already current if a later
        // Scheduled status shows the container.
        sessionExpertTextView.text = Platform().getString(SharedRes.strings.session_home_upcoming_session_expert_format, listOf(sessionStatus.session.expert?.name ?: ""))
    }

    /**
     * Pending request card with no actions.
     */
    internal fun setupRequested() {
        titleTextView.text =
            Platform().getString(SharedRes.strings.session_home_pending_session_title)
        messageTextView.text =
            Platform().getString(SharedRes.strings.session_home_pending_session_message)
        // With no arguments both callbacks are null, so both center buttons and the info button
        // are hidden and their texts are set to empty strings.
        setupButtons()

        titleTextView.visible()
        messageTextView.visible()
    }

    /**
     * Only whether expertMessage is null matters here. Its content is never displayed.
     */
    internal fun setupPickTimeSlot(sessionStatus: SessionStatus.PickTimeSlot) {
        titleTextView.text =
            Platform().getString(SharedRes.strings.session_home_pick_time_slot_session_title)

        messageTextView.text =
            if (sessionStatus.expertMessage != null)
                Platform().getString(
                    SharedRes.strings.session_home_pick_time_slot_expert_postponed_message
                )
            else
                Platform().getString(SharedRes.strings.session_home_pick_time_slot_session_message)

        setupButtons(
            primaryText =
                Platform().getString(SharedRes.strings.session_home_pick_time_slot_choose_button_text),
            onPrimaryClick = {
                startActivity(SessionBookingActivity.newPickTimeSlotIntent(requireContext()))
            },
        )

        titleTextView.visible()
        messageTextView.visible()
    }

    /**
     * Message precedence is: inactive expert, then newTimeSlotsRequired, then the default. An
     * inactive expert opens the first-time booking flow. An active one opens the recurring flow,
     * even when new time slots are required, and only the button text differs.
     */
    internal fun setupSelfPaidBooking(sessionStatus: SessionStatus.SelfPaidBooking) {
        titleTextView.text =
            Platform().getString(SharedRes.strings.session_home_self_paid_session_title)
        numberOfSessionsTextView.text = getTextNumberOfSessions(sessionStatus.sessionsLeft, sessionStatus.expirationDate)
        messageTextView.text = if (!sessionStatus.expert.isActive) {
            Platform().getString(SharedRes.strings.session_home_recurring_session_expert_inactive_message)
        } else if (sessionStatus.newTimeSlotsRequired) {
            Platform().getString(
                SharedRes.strings.session_home_recurring_session_new_time_slots_message,
                listOf(sessionStatus.expert.name)
            )
        } else {
            Platform().getString(
                SharedRes.strings.session_home_self_paid_session_message,
                listOf(sessionStatus.expert.name)
            )
        }
        setupButtons(
            primaryText = if (!sessionStatus.expert.isActive) {
                Platform().getString(SharedRes.strings.session_home_recurring_session_book_button_text)
            } else if (sessionStatus.newTimeSlotsRequired) {
                Platform().getString(SharedRes.strings.session_home_recurring_session_new_timeslots_button_text)
            } else {
                Platform().getString(SharedRes.strings.session_home_recurring_session_book_button_text)
            },
            onPrimaryClick = {
                val intent = if (!sessionStatus.expert.isActive) {
                    SessionBookingActivity.newFirstTimeIntent(requireContext())
                } else {
                    SessionBookingActivity.newRecurringIntent(requireContext())
                }
                startActivity(intent)
            },
        )

        titleTextView.visible()
        numberOfSessionsTextView.visible()
        messageTextView.visible()
    }

    /**
     * Message precedence is: inactive expert, then firstCanceled, then newTimeSlotsRequired, then
     * the default. Within newTimeSlotsRequired, an empty expert id selects the no-expert message
     * instead of one naming the expert.
     */
    internal fun setupRecurringBooking(sessionStatus: SessionStatus.RecurringBooking) {
        titleTextView.text =
            Platform().getString(SharedRes.strings.session_home_recurring_session_title)
        numberOfSessionsTextView.text = getTextNumberOfSessions(sessionStatus.sessionsLeft, sessionStatus.expirationDate)
        messageTextView.text = if (!sessionStatus.expert.isActive) {
            Platform().getString(SharedRes.strings.session_home_recurring_session_expert_inactive_message)
        } else if (sessionStatus.firstCanceled) {
            Platform().getString(
                SharedRes.strings.session_home_recurring_session_first_canceled_message,
                listOf(sessionStatus.expert.name)
            )
        } else if (sessionStatus.newTimeSlotsRequired) {
            if (sessionStatus.expert.id.isEmpty()) {
                Platform().getString(SharedRes.strings.session_home_recurring_session_cancelled_no_expert_message)
            } else {
                Platform().getString(
                    SharedRes.strings.session_home_recurring_session_new_time_slots_message,
                    listOf(sessionStatus.expert.name)
                )
            }
        } else {
            Platform().getString(
                SharedRes.strings.session_home_recurring_session_message,
                listOf(sessionStatus.expert.name)
            )
        }

        // An empty expert id is treated like an inactive expert for both the primary text and the
        // first-time intent. The secondary text becomes the learn-about text only when new slots
        // are required and no expert id exists. recurringBookingAction(sessionStatus) is called
        // once here to supply the secondary click.
        setupButtons(
            primaryText = if (sessionStatus.expert.id.isEmpty() || !sessionStatus.expert.isActive) {
                Platform().getString(SharedRes.strings.session_home_recurring_session_book_button_text)
            } else if (sessionStatus.newTimeSlotsRequired) {
                Platform().getString(SharedRes.strings.session_home_recurring_session_new_timeslots_button_text)
            } else {
                Platform().getString(SharedRes.strings.session_home_recurring_session_book_button_text)
            },
            secondaryText =
                if (sessionStatus.newTimeSlotsRequired && sessionStatus.expert.id.isEmpty())
                    Platform().getString(
                        SharedRes.strings.session_home_first_session_book_learn_about_session_button_text
                    )
                else
                    Platform().getString(
                        SharedRes.strings.session_home_recurring_session_change_expert_button_text
                    ),
            onPrimaryClick = {
                val intent = if (sessionStatus.expert.id.isEmpty() || !sessionStatus.expert.isActive) {
                    SessionBookingActivity.newFirstTimeIntent(requireContext())
                } else {
                    SessionBookingActivity.newRecurringIntent(requireContext())
                }
                startActivity(intent)
            },
            onSecondaryClick = recurringBookingAction(sessionStatus)
        )

        titleTextView.visible()
        // The subtitle text is still set above, but it is hidden whenever new time slots are
        // required.
        numberOfSessionsTextView.visibility = if (sessionStatus.newTimeSlotsRequired) View.GONE else View.VISIBLE
        messageTextView.visible()
    }

    /**
     * First-booking card. Book now opens the first-time booking flow. The secondary button shows
     * LearnAboutSessionsFragment through childFragmentManager, tagged with its class name.
     */
    internal fun setupFirstBooking(sessionStatus: SessionStatus.FirstBooking) {
        setupButtons(
            primaryText = Platform().getString(SharedRes.strings.session_home_first_session_book_now_button_text),
            secondaryText = Platform().getString(SharedRes.strings.session_home_first_session_book_learn_about_session_button_text),
            onPrimaryClick = {
                startActivity(SessionBookingActivity.newFirstTimeIntent(requireContext()))
            },
            onSecondaryClick = {
                LearnAboutSessionsFragment().show(
                    childFragmentManager,
                    LearnAboutSessionsFragment::class.java.name
                )
            },
        )

        titleTextView.text =
            Platform().getString(SharedRes.strings.session_home_first_session_title)
        numberOfSessionsTextView.text = getTextNumberOfSessions(sessionStatus.sessionsLeft, sessionStatus.expirationDate)
        messageTextView.text =
            Platform().getString(SharedRes.strings.session_home_first_session_message)

        titleTextView.visible()
        numberOfSessionsTextView.visible()
        messageTextView.visible()
    }

    /**
     * Retry asks the view model to refresh the user and then the session status. The card stays
     * until the main collector renders a status other than Error.
     */
    internal fun setupTryAgainCard() {
        titleTextView.text =
            Platform().getString(SharedRes.strings.session_home_try_again_title)
        messageTextView.text =
            Platform().getString(SharedRes.strings.session_home_try_again_message)
        titleTextView.visible()
        messageTextView.visible()
        setupButtons(
            primaryText = Platform().getString(SharedRes.strings.session_home_try_again_retry_button_text),
            onPrimaryClick = {
                viewModel.refreshUser()
                viewModel.refreshSessionStatus()
            },
        )
    }

    /**
     * Resets the card before each status is rendered, so each setup method only has to show the
     * views it uses. Buttons are not touched here; every setup method resets them through
     * setupButtons.
     */
    internal fun setPreLoadedViewsVisibility() {
        // Visible
        titleTextView.visible()

        // Hidden
        numberOfSessionsTextView.gone()
        messageTextView.gone()
        containerScheduledSessionDetails.gone()
    }

    /**
     * The skeleton stays until the loading collector receives false and calls showOriginal.
     */
    internal fun setLoadingViewsVisibility() {
        skeleton.showSkeleton()
    }

    private fun setSecondaryButtonMaxWidth() {
        // Caps the secondary button at 45% of the screen width; a 1080-pixel-wide screen gives a
        // maxWidth of 486. Nothing happens if the fragment has no context.
        context?.resources?.displayMetrics?.widthPixels?.let { screenWidth ->
            secondaryCenterButton.maxWidth = (screenWidth * 0.45).toInt()
        }
    }

    /**
     * Leaving out a callback hides its button, and every call sets all three buttons' state. Text,
     * listener and enabled state are applied even to hidden buttons, and each call replaces the
     * listeners from the previous status.
     */
    internal fun setupButtons(
        primaryText: String = "",
        secondaryText: String = "",
        onPrimaryClick: (() -> Unit)? = null,
        onSecondaryClick: (() -> Unit)? = null,
        isEnabledPrimary: Boolean = true,
        isEnabledSecondary: Boolean = true,
        showOnlyCollapsed: Boolean = false
    ) {
        // Only the collapsed card have the ability to have only secondary button
        val shouldShowPrimary = onPrimaryClick != null && !showOnlyCollapsed
        // On collapsed cards a secondary callback decides the info button's visibility; otherwise
        // it decides the center secondary button's visibility.
        val shouldShowSecondary = onSecondaryClick != null

        primaryCenterButton.text = primaryText
        if(shouldShowPrimary) primaryCenterButton.visible() else primaryCenterButton.gone()
        primaryCenterButton.setOnClickListener { onPrimaryClick?.invoke() }
        // isEnabledPrimary defaults to true, so a later card that does not pass it re-enables a
        // Start button that an unready scheduled card had disabled.
        primaryCenterButton.isEnabled = isEnabledPrimary

        // Exactly one of infoButton and secondaryCenterButton can be visible: the collapsed layout
        // uses the info button and hides the center one, and the other layout does the reverse.
        if (showOnlyCollapsed) {
            infoButton.text = secondaryText
            if(shouldShowSecondary) infoButton.visible() else infoButton.gone()
            infoButton.setOnClickListener { onSecondaryClick?.invoke() }
            infoButton.isEnabled = isEnabledSecondary

            secondaryCenterButton.gone()
        } else {
            secondaryCenterButton.text = secondaryText
            if(shouldShowSecondary) secondaryCenterButton.visible() else secondaryCenterButton.gone()
            secondaryCenterButton.setOnClickListener { onSecondaryClick?.invoke() }
            secondaryCenterButton.isEnabled = isEnabledSecondary

            infoButton.gone()
        }
    }
}
