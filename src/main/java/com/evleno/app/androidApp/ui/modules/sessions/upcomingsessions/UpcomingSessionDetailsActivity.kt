/*
 * Shows one upcoming session and lets the user start, cancel or postpone it, or open the expert's
 * profile. newIntent packs the session as JSON along with a few plain extras. The activity reads
 * these lazily into fields and uses them to fill the views in setupUI, then builds a
 * SessionDetailsViewModel from the same session. User actions call that view model, and its states
 * come back through one observer in onCreate, which toggles the spinner and closes the screen,
 * opens booking or shows the profile. The nested postpone dialog reaches the same view model
 * instance through the activity.
 */
package com.evleno.app.androidApp.ui.modules.sessions.upcomingsessions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.sessions.ExpertProfileFragment
import com.evleno.app.androidApp.ui.modules.sessions.VideoRoomActivity
import com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view.SessionBookingActivity
import com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view.SessionBookingSummaryPageFragment
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.viewModel.sessionBooking.SessionDetailsState
import com.evleno.app.shared.viewModel.sessionBooking.SessionDetailsViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * All inputs come from the launching intent; nothing is read from savedInstanceState, so a
 * recreated instance rebuilds itself from the same extras.
 */
class UpcomingSessionDetailsActivity : AppCompatActivity() {

    /**
     * Each view is looked up on first use, so none of them may be touched before setContentView in
     * onCreate, when the lookup would give null.
     */
    private val backButton by lazy { findViewById<AppCompatImageButton>(R.id.button_back) }
    private val startSessionButton by lazy { findViewById<MaterialButton>(R.id.button_start_session) }
    private val cancelSessionButton by lazy { findViewById<MaterialButton>(R.id.button_cancel_session) }
    private val postponeSessionButton by lazy { findViewById<MaterialButton>(R.id.button_postpone_session) }
    private val expertProfileButton by lazy { findViewById<MaterialButton>(R.id.button_expert_profile) }
    private val sessionDateTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_sessions_date) }
    private val sessionTimeTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_sessions_time) }
    private val sessionExpertTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_sessions_expert) }
    private val sessionsExpirationTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_sessions_expiration) }
    private val loadingProgressBar by lazy { findViewById<View>(R.id.progress_bar_loading_view) }
    private val detailsContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_details_container) }
    /**
     * Overlay that swaps visibility with detailsContainer at the end of each fade in
     * showCancelPopup and hideCancelPopup.
     */
    private val cancelPopupContainer by lazy { findViewById<ConstraintLayout>(R.id.cl_cancel_popup_container) }
    private val cancelPopupYesButton by lazy { findViewById<MaterialButton>(R.id.button_cancel_yes) }
    private val cancelPopupNoButton by lazy { findViewById<MaterialButton>(R.id.button_cancel_no) }
    private val cancelReasonEditText by lazy { findViewById<TextInputEditText>(R.id.et_reason) }
    private val cancelPopupCloseButton by lazy { findViewById<AppCompatImageButton>(R.id.button_cancel_close) }
    private val prepareForSessionCard by lazy { findViewById<MaterialCardView>(R.id.cv_prepare) }

    /**
     * Created through the factory on first access, and that access also decodes session.
     */
    private val viewModel by viewModels<SessionDetailsViewModel> {
        SessionDetailsViewModelFactory(session = session)
    }

    private val session by lazy {
        val sessionString = intent.getStringExtra(KEY_SESSION)

        if (sessionString != null) {
            // Expects the string written by newIntent. It is decoded here with another Json
            // instance than the one that encoded it; both leave out and read back null fields
            // alike (explicitNulls = false).
            SessionBookingSummaryPageFragment.json.decodeFromString<Session>(sessionString)
        } else {
            // setupUI reads session.startTime during onCreate, so a launch without the session
            // extra fails right at startup.
            throw Error("Unable to parse session details")
        }
    }

    /**
     * Missing extras fall back to 0 sessions and an empty expiration string, which
     * getTextNumberOfSessions turns into empty date text.
     */
    private val sessionsLeft by lazy { intent.getIntExtra(KEY_SESSIONS_LEFT, 0) }
    private val sessionsExpirationDate by lazy { intent.getStringExtra(KEY_SESSIONS_EXPIRATION_DATE) ?: "" }
    /**
     * Read only inside the start button's click listener, so a missing token extra fails at that
     * tap, not at launch.
     */
    private val token by lazy { intent.getStringExtra(KEY_TOKEN)!! }
    /**
     * Defaults to false, which leaves the start button disabled.
     */
    private val isReadyToStart by lazy { intent.getBooleanExtra(KEY_IS_READY_TO_START, false) }
    private val showPrepareForSession by lazy { intent.getBooleanExtra(KEY_SHOW_PREPARE_FOR_SESSION, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupUI, because every lazy view lookup there needs the inflated layout.
        setContentView(R.layout.activity_upcoming_session_details)
        setupUI()

        // Undefined and Loading show the spinner; every other state hides it before doing its own
        // work.
        viewModel.addStateObserver {
            when (it) {
                SessionDetailsState.Undefined -> loadingProgressBar.visible()

                SessionDetailsState.Loading -> loadingProgressBar.visible()

                is SessionDetailsState.Error -> {
                    loadingProgressBar.gone()
                }

                is SessionDetailsState.Success -> {
                    loadingProgressBar.gone()
                }

                // The cancel request sent from cancelPopupYesButton ends here, closing the screen.
                SessionDetailsState.CancelSuccess -> {
                    loadingProgressBar.gone()
                    finish()
                }

                // Both booking states open SessionBookingActivity without finishing this one, so
                // it stays beneath in the back stack.
                SessionDetailsState.FirstTimeSessionBooking -> {
                    loadingProgressBar.gone()
                    startActivity(SessionBookingActivity.newFirstTimeIntent(this))
                }

                SessionDetailsState.RecurringSessionBooking -> {
                    loadingProgressBar.gone()
                    startActivity(SessionBookingActivity.newRecurringIntent(this))
                }

                SessionDetailsState.SelfPaidSessionBooking -> {
                    loadingProgressBar.gone()
                    finish()
                }

                is SessionDetailsState.ExpertProfileOpen -> {
                    loadingProgressBar.gone()
                    // The state carries the full profile, which is shown as a dialog tagged with
                    // the fragment's class name.
                    supportFragmentManager.let { fragmentManager ->
                        ExpertProfileFragment.newInstance(it.fullExpertProfile).show(fragmentManager, ExpertProfileFragment::class.java.name)
                    }
                }
            }
        }
    }

    private fun setupUI() {
        // Both patterns come from string resources and use the device's default locale.
        val sessionDateFormat = SimpleDateFormat(getString(R.string.session_upcoming_session_details_date_format), Locale.getDefault())
        val sessionTimeFormat = SimpleDateFormat(getString(R.string.session_upcoming_session_details_time_format), Locale.getDefault())

        // Placeholder title, replaced below only when both the start and the end parse; otherwise
        // the date view keeps this title and the time view keeps its layout text.
        sessionDateTextView.text = Platform().getString(SharedRes.strings.session_home_upcoming_session_title)
        val startDate = Platform().fromISOString(session.startTime)?.let { Date(it) }

        // The end of the slot is derived from the start ISO string by addToIsoDate with the
        // arguments 0, 0, 0, 45, then parsed the same way as the start.
        val endDate = Platform().fromISOString(Platform().addToIsoDate(session.startTime, 0, 0, 0, 45))?.let {
            Date(it)
        }

        if (startDate != null && endDate != null) {
            sessionDateTextView.text = sessionDateFormat.format(startDate)
            sessionTimeTextView.text = getString(R.string.session_upcoming_session_details_time_slot_format, sessionTimeFormat.format(startDate), sessionTimeFormat.format(endDate))
        }

        // The expert text is written only when both the expert and its name are non-null.
        session.expert?.name?.let { sessionExpertTextView.text = it }
        sessionsExpirationTextView.text = getTextNumberOfSessions(sessionsLeft, sessionsExpirationDate)

        backButton.setOnClickListener { finish() }
        expertProfileButton.setOnClickListener { viewModel.openExpertProfile() }

        prepareForSessionCard.isVisible = showPrepareForSession
        // Each tap shows a new PrepareSessionsFragment.
        prepareForSessionCard.setOnClickListener {
            supportFragmentManager.let {
                PrepareSessionsFragment().show(it, PrepareSessionsFragment::class.java.name)
            }
        }

        startSessionButton.isEnabled = isReadyToStart
        // The video room is launched first, then the view model is told the session started.
        startSessionButton.setOnClickListener {
            startActivity(VideoRoomActivity.newIntent(this, session, token))
            viewModel.onStartSession()
        }

        cancelSessionButton.setOnClickListener { showCancelPopup() }
        cancelPopupNoButton.setOnClickListener { hideCancelPopup() }
        cancelPopupCloseButton.setOnClickListener { hideCancelPopup() }
        // The reason text is passed as typed and may be empty; success comes back as
        // CancelSuccess, which finishes the activity.
        cancelPopupYesButton.setOnClickListener { viewModel.cancelSession(cancelReasonEditText.text.toString()) }

        // Postponing happens only after confirmation; the dialog's yes button calls
        // viewModel.postponeSession.
        postponeSessionButton.setOnClickListener {
            ConfirmPostponeDialogFragment().show(
                supportFragmentManager,
                ConfirmPostponeDialogFragment.TAG
            )
        }
    }

    override fun onBackPressed() {
        // While the cancel overlay is visible, back closes the overlay instead of the screen.
        if (cancelPopupContainer.isVisible) {
            hideCancelPopup()
        } else {
            super.onBackPressed()
        }
    }

    private fun showCancelPopup() {
        // Made visible before the fade so the animation can be seen; detailsContainer is hidden
        // only after the fade ends.
        cancelPopupContainer.visible()
        cancelPopupContainer.animate().alpha(1.0f).withEndAction {
            detailsContainer.gone()
            cancelPopupContainer.visible()
        }
    }

    /**
     * A parsed date is formatted as full month name, day and four-digit year in the default
     * locale. If fromISOString gives null, the raw string is shown uppercased instead, so the
     * default "" stays "". The result fills the shared subtitle with the count and the date, in
     * that order.
     */
    private fun getTextNumberOfSessions(sessionsLeft: Int, sessionsExpirationDate: String): String {
        val sessionDate = Platform().fromISOString(sessionsExpirationDate)?.let { Date(it) }
        val sessionDateFormatter = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
        val formattedDate = sessionDate?.let { sessionDateFormatter.format(it) }
            ?: sessionsExpirationDate.uppercase()

        return Platform().getString(SharedRes.strings.session_home_session_subtitle, listOf(sessionsLeft, formattedDate))
    }

    private fun hideCancelPopup() {
        // The overlay stays visible until the fade ends, so a back press during the fade still
        // sees it as visible and starts the hide again.
        cancelPopupContainer.animate().alpha(0.0f).withEndAction {
            detailsContainer.visible()
            cancelPopupContainer.gone()
        }
    }

    companion object {
        /**
         * Encodes the session extra. encodeDefaults writes properties even when they hold their
         * default value, and ignoreUnknownKeys lets decoding skip fields that Session does not
         * declare.
         */
        @OptIn(ExperimentalSerializationApi::class)
        val json = Json {
            allowStructuredMapKeys = true
            explicitNulls = false
            ignoreUnknownKeys = true
            decodeEnumsCaseInsensitive = true
            encodeDefaults = true
        }

        /**
         * newIntent writes these keys and the lazy fields read them back, so both sides must use
         * the same names.
         */
        private const val KEY_SESSION = "session"
        private const val KEY_SESSIONS_LEFT = "sessionsLeft"
        private const val KEY_SESSIONS_EXPIRATION_DATE = "sessionExpirationDate"
        private const val KEY_TOKEN = "token"
        private const val KEY_IS_READY_TO_START = "isReadyToStart"
        private const val KEY_SHOW_PREPARE_FOR_SESSION = "showPrepareForSession"

        fun newIntent(
            context: Context,
            session: Session,
            sessionsLeft: Int,
            sessionsExpirationDate: String,
            token: String,
            isReadyToStart: Boolean,
            showPrepareForSession: Boolean
        ): Intent {
            // Only the session is serialized to a JSON string; the other values go in as plain
            // extras.
            return Intent(context, UpcomingSessionDetailsActivity::class.java).apply {
                putExtra(KEY_SESSION, json.encodeToString(session))
                putExtra(KEY_SESSIONS_LEFT, sessionsLeft)
                putExtra(KEY_SESSIONS_EXPIRATION_DATE, sessionsExpirationDate)
                putExtra(KEY_TOKEN, token)
                putExtra(KEY_IS_READY_TO_START, isReadyToStart)
                putExtra(KEY_SHOW_PREPARE_FOR_SESSION, showPrepareForSession)
            }
        }
    }

    /**
     * Confirmation dialog for postponing. activityViewModels has no factory here, so it depends on
     * the activity having already created SessionDetailsViewModel with its own factory and storing
     * it under the same key.
     */
    class ConfirmPostponeDialogFragment: DialogFragment() {

        private val viewModel by activityViewModels<SessionDetailsViewModel>()
        /**
         * requireView means the first access must come in onViewCreated or later.
         */
        private val buttonYes by lazy { requireView().findViewById<MaterialButton>(R.id.button_yes) }
        private val buttonNo by lazy { requireView().findViewById<MaterialButton>(R.id.button_no) }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.layout_session_details_postpone_confirmation_dialog, container)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            buttonYes.setOnClickListener {
                // The dialog is dismissed before the view model is asked to postpone.
                dismiss()
                viewModel.postponeSession()
            }
            buttonNo.setOnClickListener { dismiss() }
        }

        companion object {
            const val TAG = "ConfirmPostponeDialogFragment"
        }
    }

    class SessionDetailsViewModelFactory(private val session: Session) : ViewModelProvider.Factory {
        /**
         * Builds a new SessionDetailsViewModel holding this session whenever the requested class
         * is that view model or one of its supertypes; any other class throws.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SessionDetailsViewModel::class.java)) {
                return SessionDetailsViewModel(session) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
