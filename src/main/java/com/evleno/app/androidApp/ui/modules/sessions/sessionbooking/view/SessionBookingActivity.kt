/*
 * Runs a multi-step session booking flow inside one activity: a SessionBookingViewModel subclass,
 * chosen by the type passed in the launch intent, emits steps, and each step is turned into a page
 * fragment and swapped into the container. onCreate inflates the layout, sends back and close
 * presses to the view model, then starts four collectors that run only while the activity is
 * resumed. These collectors drive the loading bar, the page progress indicator, error snackbars
 * and the current page. The Done and StartExpertChangeFlow steps open other activities instead of
 * pages, and a step with no page mapping finishes the activity.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view.QuestionnaireBirthdayPageFragment
import com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view.QuestionnaireGenderPageFragment
import com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view.QuestionnaireGoalPageFragment
import com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view.QuestionnaireInfoPageFragment
import com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view.QuestionnaireLanguagePageFragment
import com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view.QuestionnaireSessionFocusPageFragment
import com.evleno.app.androidApp.ui.modules.sessions.questionnaire.view.QuestionnaireSessionSubFocusPageFragment
import com.evleno.app.androidApp.ui.modules.sessions.timeslots.DirectSessionRebookingExpertAvailabilityFragment
import com.evleno.app.androidApp.ui.modules.sessions.timeslots.ExpertHolidayFragment
import com.evleno.app.androidApp.ui.modules.sessions.timeslots.ExpertNoAvailabilityFragment
import com.evleno.app.androidApp.ui.modules.sessions.timeslots.SessionBookingFinalTimePickPageFragment
import com.evleno.app.androidApp.ui.modules.sessions.timeslots.SessionBookingTimeSlotsPageFragment
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.viewModel.sessionBooking.DirectSessionRebookingViewModel
import com.evleno.app.shared.viewModel.sessionBooking.ExpertChangeSessionBookingViewModel
import com.evleno.app.shared.viewModel.sessionBooking.FirstTimeSessionBookingViewModel
import com.evleno.app.shared.viewModel.sessionBooking.PickTimeSlotSessionBookingViewModel
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingStep
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SessionBookingActivity : AppCompatActivity() {

    /**
     * Chooses the concrete view model from the flow type, for example RECURRING gives a
     * DirectSessionRebookingViewModel. The check passes only when the requested class is
     * SessionBookingViewModel or one of its supertypes, so asking this factory for a specific
     * subclass such as FirstTimeSessionBookingViewModel fails and falls through to the exception.
     */
    class SessionBookingViewModelFactory(val type: Type): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SessionBookingViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return when(type) {
                    Type.FIRST_TIME -> {
                        FirstTimeSessionBookingViewModel()
                    }

                    Type.RECURRING -> {
                        DirectSessionRebookingViewModel()
                    }

                    Type.EXPERT_CHANGE -> {
                        ExpertChangeSessionBookingViewModel()
                    }

                    Type.PICK_TIME_SLOT -> {
                        PickTimeSlotSessionBookingViewModel()
                    }
                } as T
            }
            // Reached for any requested class that the check above rejects.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * Resolved lazily on first access, which also reads the intent type. The instance is kept in
     * the activity's ViewModelStore, so a configuration change reuses it and keeps the flow's
     * position.
     */
    val viewModel: SessionBookingViewModel by viewModels { SessionBookingViewModelFactory(type) }

    /**
     * Enabled from the start, so the system back gesture never finishes the activity directly. It
     * always asks the view model to move one step back.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.stepBack()
        }
    }
    /**
     * These lookups resolve on first use and need the layout in place, so nothing may touch them
     * before setContentView in onCreate.
     */
    internal val loadingProgressBar by lazy { findViewById<View>(R.id.progress_bar_loading_view) }
    private val backButton by lazy { findViewById<AppCompatImageButton>(R.id.button_back) }
    private val closeButton by lazy { findViewById<AppCompatImageButton>(R.id.button_close) }
    internal val closeButtonAlternative by lazy { findViewById<AppCompatImageButton>(R.id.button_close_alternative) }
    internal val pageIndicator by lazy { findViewById<LinearProgressIndicator>(R.id.lpi_page_progress) }
    internal val toolbarConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_toolbar) }

    /**
     * The order matters: the layout must be set before setupUI and observeData, because both reach
     * the lazily found views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_booking)
        setupUI()
        observeData()
    }

    /**
     * Throws when the intent lacks the extra, so the activity should be started only through the
     * companion intent builders.
     */
    private val type by lazy { intent.getSerializableExtra(KEY_TYPE) as Type }

    private fun setupUI() {
        // This is only the colour until the first page arrives, because each step overwrites the
        // status bar colour below.
        window.statusBarColor = ContextCompat.getColor(this, R.color.sessions_flow_background)

        onBackPressedDispatcher.addCallback(onBackPressedCallback)
        backButton.setOnClickListener {
            // Reuses the callback so the toolbar back button and system back take the same path
            // into stepBack.
            onBackPressedCallback.handleOnBackPressed()
        }
        closeButton.setOnClickListener {
            // Both close buttons only notify the view model. Any navigation that follows has to
            // come back through the step collector.
            viewModel.cancelSessionBooking()
        }
        closeButtonAlternative.setOnClickListener {
            viewModel.cancelSessionBooking()
        }
    }

    private fun observeData() {

        // Shown before any collector starts, so the screen shows progress rather than a blank
        // container until the first real step hides it.
        loadingProgressBar.visible()

        lifecycleScope.launch {
            // The collection is cancelled when the activity leaves the resumed state and starts
            // fresh on every resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showLoading.collectLatest { shouldShow ->
                    loadingProgressBar.isVisible = shouldShow
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.progress.collectLatest { progress ->
                    pageIndicator.max = progress.totalSteps
                    pageIndicator.progress = progress.currentStep
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.errorCode.collectLatest { code ->
                    if (code != 0) {
                        val message =
                            ErrorMessages.getText(this@SessionBookingActivity, code)
                        if (message.isNotEmpty()) {
                            ColorSnackbar.makeNegative(
                                this@SessionBookingActivity,
                                message,
                                5000
                            ).show()
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.step.collectLatest { step ->
                    System.out.println("step received -> $step")
                    // The placeholder state is ignored, so the loading bar stays visible until a
                    // real step comes.
                    if (step == SessionBookingStep.UnInitialized) {
                        return@collectLatest
                    }
                    // Any real step ends the loading state, even one that leaves this activity.
                    loadingProgressBar.gone()
                    if (step is SessionBookingStep.Done) {
                        // Opens home in a new task without finishing this activity here, then
                        // skips the fragment swap.
                        startActivity(HomeActivity.getNewTaskIntent(this@SessionBookingActivity))
                        return@collectLatest
                    } else if (step is SessionBookingStep.StartExpertChangeFlow) {
                        // Starts a fresh instance of this activity with the EXPERT_CHANGE type, so
                        // it gets its own view model. The current instance stays open.
                        startActivity(newExpertChangeIntent(this@SessionBookingActivity))
                        return@collectLatest
                    }
                    var fragment: Fragment? = null
                    // Steps that do not set this flag keep the toolbar, such as SelfPaidInfo or
                    // SeverityScore.
                    var isFullscreen = false
                    // Maps each step to a new page fragment. Steps that carry data pass it through
                    // newInstance, and the rest build a plain fragment.
                    when (step) {
                        is SessionBookingStep.Info -> {
                            fragment = QuestionnaireInfoPageFragment()
                            isFullscreen = true
                        }
                        is SessionBookingStep.SelfPaidInfo -> {
                            fragment = SessionBookingSelfPaidInfoFragment.newInstance(step.numberOfSessionsInCurrentPeriod, step.endDateOfCurrentPeriod, step.expert)
                        }
                        is SessionBookingStep.ExpertChangeReason -> {
                            fragment = SessionBookingExpertChangeReasonPageFragment()
                            isFullscreen = false
                        }
                        is SessionBookingStep.Language -> {
                            fragment = QuestionnaireLanguagePageFragment()
                            isFullscreen = false
                        }
                        is SessionBookingStep.Identity -> {
                            fragment = QuestionnaireGenderPageFragment()
                            isFullscreen = false
                        }
                        is SessionBookingStep.Birthday -> {
                            fragment = QuestionnaireBirthdayPageFragment()
                            isFullscreen = false
                        }
                        is SessionBookingStep.SessionFocus -> {
                            fragment = QuestionnaireSessionFocusPageFragment()
                            isFullscreen = false
                        }
                        is SessionBookingStep.SessionSubFocus -> {
                            fragment = QuestionnaireSessionSubFocusPageFragment.newInstance(step.sessionSubFocuses)
                            isFullscreen = false
                        }
                        is SessionBookingStep.SessionGoal -> {
                            fragment = QuestionnaireGoalPageFragment()
                            isFullscreen = false
                        }
                        is SessionBookingStep.SeverityScore -> {
                            fragment = SessionBookingSeverityScorePageFragment.newInstance(step.question, step.selectedOption)
                        }
                        is SessionBookingStep.TherapyBackground -> {
                            fragment = SessionBookingTherapyBackgroundPageFragment()
                        }
                        is SessionBookingStep.AdditionalCriteria -> {
                            fragment = SessionBookingAdditionalCriteriaPageFragment()
                        }
                        is SessionBookingStep.AvailableTimeSlots -> {
                            fragment = DirectSessionRebookingExpertAvailabilityFragment.newInstance(step.selectionCalendar, step.availableTimeSlots, step.minimumSelectedSlots)
                        }
                        is SessionBookingStep.ExpertOnHolidays -> {
                            fragment = ExpertHolidayFragment.newInstance(step.returnDate, step.showChangeExpert)
                        }
                        is SessionBookingStep.ExpertNoAvailability -> {
                            fragment = ExpertNoAvailabilityFragment.newInstance(step.showChangeExpert)
                        }
                        is SessionBookingStep.TimeSlots -> {
                            fragment = SessionBookingTimeSlotsPageFragment.newInstance(step.selectionCalendar)
                        }
                        is SessionBookingStep.FinalTimePick -> {
                            fragment = SessionBookingFinalTimePickPageFragment.newInstance(step.timeSlots, step.expert, step.expertMessage, step.user)
                        }
                        is SessionBookingStep.ContactInfo -> {
                            fragment = SessionBookingContactInfoPageFragment.newInstance(step.healthDataConsentOn, step.phoneNumber, step.isDirectBookingEmptySession)
                        }
                        is SessionBookingStep.MatchedExperts -> {
                            fragment = SessionBookingMatchedExpertsPageFragment.newInstance(step.matchedExperts)
                        }
                        is SessionBookingStep.NoGoodMatch -> {
                            fragment = SessionBookingNoGoodMatchPageFragment()
                        }
                        is SessionBookingStep.Summary -> {
                            fragment = SessionBookingSummaryPageFragment.newInstance(step.selectedExpert, step.selectedDaysAndTimeIntervals, step.enableExpertEdit)
                        }
                        is SessionBookingStep.Final -> {
                            // The last page always hides the toolbar, like the Info page.
                            isFullscreen = true
                            fragment = SessionBookingFinalPageFragment.newInstance(step.type, step.showNotificationPermissionPopup)
                        }
                        else -> {}
                    }
                    // A step type without a branch above leaves the fragment null, and the whole
                    // flow closes.
                    if (fragment == null)
                    {
                        finish()
                        return@collectLatest
                    }

                    // Committing on a destroyed fragment manager would throw, so the activity
                    // finishes instead.
                    if (supportFragmentManager.isDestroyed) {
                        finish()
                        return@collectLatest
                    }

                    supportFragmentManager.beginTransaction().apply {
                        // Lets the fragment manager optimise the transaction's operations
                        // together.
                        setReorderingAllowed(true)

                        // The direction flag is read at the moment the step arrives. The view
                        // model has to set it before emitting the step, or the slide runs the
                        // wrong way.
                        if (viewModel.animateBack.value) {
                            setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                        } else {
                            setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                        }

                        // The page is replaced without being added to the back stack, so back
                        // never pops fragments. Going back always works by the view model emitting
                        // an earlier step.
                        replace(R.id.fragment_container, fragment)
                    }.commit()
                    loadingProgressBar.gone()
                    // Fullscreen steps hide the toolbar and show the alternative close button instead
                    val isFullscreenActual = isFullscreen || step is SessionBookingStep.Final || step is SessionBookingStep.Done
                    toolbarConstraintLayout.isGone = isFullscreenActual
                    closeButtonAlternative.isVisible = isFullscreenActual
                    // One colour fills the status bar, the navigation bar and the toolbar
                    // background: mint100 on fullscreen pages and backgroundLight otherwise. For
                    // example, the Info step hides the toolbar, shows the alternative close button
                    // and turns both system bars mint100.
                    with (ContextCompat.getColor(this@SessionBookingActivity, if (isFullscreenActual) R.color.mint100 else R.color.backgroundLight)) {
                        window.statusBarColor = this
                        window.navigationBarColor = this
                        toolbarConstraintLayout.setBackgroundColor(this)
                    }
                }
            }
        }

    }

    /**
     * Each builder stores exactly one Type under KEY_TYPE, which is the key the type property
     * reads back when the view model is created.
     */
    companion object {
        private const val KEY_TYPE = "type"

        fun newFirstTimeIntent(context: Context) = Intent(context, SessionBookingActivity::class.java).also {
            it.putExtra(KEY_TYPE, Type.FIRST_TIME)
        }

        fun newRecurringIntent(context: Context) = Intent(context, SessionBookingActivity::class.java).also {
            it.putExtra(KEY_TYPE, Type.RECURRING)
        }

        fun newExpertChangeIntent(context: Context) = Intent(context, SessionBookingActivity::class.java).also {
            it.putExtra(KEY_TYPE, Type.EXPERT_CHANGE)
        }

        fun newPickTimeSlotIntent(context: Context) = Intent(context, SessionBookingActivity::class.java).also {
            it.putExtra(KEY_TYPE, Type.PICK_TIME_SLOT)
        }

        /**
         * Passed as a Serializable extra, and each value maps to exactly one view model subclass
         * in the factory.
         */
        enum class Type {
            FIRST_TIME,
            RECURRING,
            EXPERT_CHANGE,
            PICK_TIME_SLOT
        }
    }
}
