/*
 * Runs a multi-step session booking flow whose steps come from a shared view model and are shown
 * here one fragment at a time. A launch intent carries a Type extra, and the factory turns it into
 * one of four SessionBookingViewModel subclasses. onCreate inflates the layout, routes back and
 * close presses to the view model, then registers two observers. One maps booking state to the
 * loading bar and an error snackbar. The other maps each step to a fragment, page progress and
 * toolbar button visibility.
 */
package com.evleno.app.androidApp.ui.sessions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.HomeActivity
import com.evleno.app.androidApp.ui.sessions.timeslots.SessionBookingFinalTimePickPageFragment
import com.evleno.app.androidApp.ui.sessions.timeslots.SessionBookingTimeSlotsPageFragment
import com.evleno.app.androidApp.ui.utils.ColorSnackbar
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.viewModel.ExpertChangeSessionBookingViewModel
import com.evleno.app.shared.viewModel.FirstTimeSessionBookingViewModel
import com.evleno.app.shared.viewModel.PickTimeSlotSessionBookingViewModel
import com.evleno.app.shared.viewModel.RecurringSessionBookingViewModel
import com.evleno.app.shared.viewModel.SessionBookingState
import com.evleno.app.shared.viewModel.SessionBookingStep
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class SessionBookingActivity : AppCompatActivity() {
    companion object {
        /**
         * The intent builders write this key and the lazy type property reads it. Type is an enum,
         * so it is stored as a Serializable extra.
         */
        private const val KEY_TYPE = "type"

        /**
         * Chooses which view model subclass the factory builds, and therefore which sequence of
         * steps the user sees.
         */
        enum class Type {
            FIRST_TIME,
            RECURRING,
            EXPERT_CHANGE,
            PICK_TIME_SLOT
        }

        /**
         * The four builders differ only in the Type they store. An intent that should open this
         * screen needs one of them, because the type property requires the extra.
         */
        fun newFirstTimeIntent(context: Context): Intent {
            return Intent(context, SessionBookingActivity::class.java).apply {
                putExtra(KEY_TYPE, Type.FIRST_TIME)
            }
        }

        fun newRecurringIntent(context: Context): Intent {
            return Intent(context, SessionBookingActivity::class.java).apply {
                putExtra(KEY_TYPE, Type.RECURRING)
            }
        }

        fun newExpertChangeIntent(context: Context): Intent {
            return Intent(context, SessionBookingActivity::class.java).apply {
                putExtra(KEY_TYPE, Type.EXPERT_CHANGE)
            }
        }

        fun newPickTimeSlotIntent(context: Context): Intent {
            return Intent(context, SessionBookingActivity::class.java).apply {
                putExtra(KEY_TYPE, Type.PICK_TIME_SLOT)
            }
        }

    }

    /**
     * Any requested class to which SessionBookingViewModel is assignable gets the subclass
     * matching type; any other class throws. The viewModels delegate keeps the created instance
     * for the activity's view model store, so a later create is not needed for the same screen.
     */
    class SessionBookingViewModelFactory(val type: Type) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This passes for SessionBookingViewModel itself or a supertype such as ViewModel. It
            // fails for a concrete subclass like FirstTimeSessionBookingViewModel, so callers must
            // request the base type.
            if (modelClass.isAssignableFrom(SessionBookingViewModel::class.java)) {
                return when (type) {
                    Type.FIRST_TIME -> FirstTimeSessionBookingViewModel()
                    Type.RECURRING -> RecurringSessionBookingViewModel()
                    Type.EXPERT_CHANGE -> ExpertChangeSessionBookingViewModel()
                    Type.PICK_TIME_SLOT -> PickTimeSlotSessionBookingViewModel()
                } as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * Resolved on first access. That access reads type and therefore the intent, so it must not
     * happen before the activity has its intent.
     */
    private val viewModel: SessionBookingViewModel by viewModels {
        SessionBookingViewModelFactory(type)
    }

    /**
     * Enabled from construction, so system back never falls through to the default finish. Every
     * press becomes stepBack, and the view model decides which step comes next.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = viewModel.stepBack()
    }

    /**
     * Each lookup caches what findViewById returns on first access. First use must therefore come
     * after setContentView in onCreate, or the cached value is null.
     */
    private val loadingProgressBar by lazy { findViewById<View>(R.id.progress_bar_loading_view) }
    private val backButton by lazy { findViewById<AppCompatImageButton>(R.id.button_back) }
    private val closeButton by lazy { findViewById<AppCompatImageButton>(R.id.button_close) }
    private val pageIndicator by lazy { findViewById<LinearProgressIndicator>(R.id.lpi_page_progress) }

    /**
     * Casting a missing extra to Type throws, so launching without one of the companion builders
     * crashes on first use of viewModel.
     */
    private val type: Type by lazy {
        intent.getSerializableExtra(KEY_TYPE) as Type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupUI and observeData touch the lazy views.
        setContentView(R.layout.activity_session_booking)

        setupUI()
        observeData()
    }

    private fun setupUI() {
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
        backButton.setOnClickListener {
            // The toolbar back button reuses the same callback, so both kinds of back follow a
            // single path into the view model.
            onBackPressedCallback.handleOnBackPressed()
        }

        closeButton.setOnClickListener {
            // The activity takes no action itself. It reacts only to the state or step the view
            // model emits afterwards.
            viewModel.cancelQuestionnaire()
        }
    }

    private fun observeData() {
        // The loading bar stays visible until the first non-UnInitialized step or a Success or
        // Error state hides it.
        loadingProgressBar.visible()
        viewModel.addStateObserver { newState ->
            when (newState) {
                is SessionBookingState.Undefined -> {
                    loadingProgressBar.visible()
                }
                is SessionBookingState.Error -> {
                    loadingProgressBar.gone()
                    // The error code is turned into user text. The current fragment stays in place
                    // because no step change comes with the error.
                    ColorSnackbar.makeNegative(this, ErrorMessages.getText(this, newState.code))
                        .show()
                }
                is SessionBookingState.Success -> {
                    loadingProgressBar.gone()
                }
                is SessionBookingState.Loading -> {
                    loadingProgressBar.visible()
                }
            }
        }

        viewModel.addStepsObserver { newStep ->
            println("step received -> $newStep")
            // Skipping UnInitialized matters. Otherwise it would fall into the else branch, yield
            // null and finish the activity.
            if (newStep is SessionBookingStep.UnInitialized) return@addStepsObserver

            loadingProgressBar.gone()
            // Steps that carry data pass it through newInstance; the others build plain fragments.
            // Any step not listed yields null, which ends the activity further down.
            val fragment =
                when (newStep) {
                    is SessionBookingStep.Info -> QuestionnaireInfoPageFragment()
                    is SessionBookingStep.SelfPaidInfo -> SessionBookingSelfPaidInfoFragment.newInstance(
                        newStep.numberOfSessionsInCurrentPeriod,
                        newStep.endDateOfCurrentPeriod,
                        newStep.expert
                    )
                    is SessionBookingStep.ExpertChangeReason -> SessionBookingExpertChangeReasonPageFragment()
                    is SessionBookingStep.Language -> QuestionnaireLanguagePageFragment()
                    is SessionBookingStep.Identity -> QuestionnaireGenderPageFragment()
                    is SessionBookingStep.Birthday -> QuestionnaireBirthdayPageFragment()
                    is SessionBookingStep.SessionFocus -> QuestionnaireSessionFocusPageFragment()
                    is SessionBookingStep.SessionSubFocus -> QuestionnaireSessionSubFocusPageFragment.newInstance(
                        newStep.sessionSubFocuses,
                    )
                    is SessionBookingStep.SessionGoal -> QuestionnaireGoalPageFragment()
                    is SessionBookingStep.SeverityScore -> SessionBookingSeverityScorePageFragment.newInstance(
                        newStep.question,
                        newStep.selectedOption
                    )
                    is SessionBookingStep.TherapyBackground -> SessionBookingTherapyBackgroundPageFragment()
                    is SessionBookingStep.AdditionalCriteria -> SessionBookingAdditionalCriteriaPageFragment()
                    is SessionBookingStep.TimeSlots -> SessionBookingTimeSlotsPageFragment.newInstance(
                        newStep.selectionCalendar
                    )
                    is SessionBookingStep.FinalTimePick -> SessionBookingFinalTimePickPageFragment.newInstance(
                        newStep.timeSlots,
                        newStep.expert,
                        newStep.expertMessage,
                        newStep.user
                    )
                    is SessionBookingStep.ContactInfo -> SessionBookingContactInfoPageFragment.newInstance(
                        newStep.healthDataConsentOn,
                        newStep.phoneNumber
                    )
                    is SessionBookingStep.MatchedExperts -> SessionBookingMatchedExpertsPageFragment.newInstance(
                        newStep.matchedExperts
                    )
                    is SessionBookingStep.NoGoodMatch -> SessionBookingNoGoodMatchPageFragment()
                    is SessionBookingStep.Summary -> SessionBookingSummaryPageFragment.newInstance(
                        newStep.selectedExpert,
                        newStep.selectedDaysAndTimeIntervals,
                        newStep.enableExpertEdit
                    )
                    is SessionBookingStep.Final -> SessionBookingFinalPageFragment.newInstance(
                        newStep.type,
                        newStep.showNotificationPermissionPopup
                    )
                    is SessionBookingStep.Done -> {
                        // Returning here skips the fragment transaction and the indicator update
                        // while the home screen opens as a new task.
                        startActivity(HomeActivity.getNewTaskIntent(this))
                        return@addStepsObserver
                    }
                    else -> null
                }


            fragment?.let {
                // Committing on a destroyed FragmentManager throws IllegalStateException. An
                // emission arriving after destruction finishes the activity instead.
                if (supportFragmentManager.isDestroyed) {
                    finish()
                    return@addStepsObserver
                }
                supportFragmentManager.beginTransaction().apply {
                    setReorderingAllowed(true)
                    // animateBack selects the direction. Steps reached by going back slide in from
                    // the left; forward steps slide in from the right.
                    if (newStep.animateBack) {
                        setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                    } else {
                        setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                    replace(R.id.fragment_container, it)
                    commit()
                }
                // max is set before progress because the indicator clamps progress to max. For
                // example, going from max 5 to page 7 of 9 would otherwise show 5.
                pageIndicator.max = newStep.totalPages
                pageIndicator.progress = newStep.currentPage
            } ?: run {
                // A step with no fragment, such as one outside the when, closes the screen.
                finish()
                return@addStepsObserver
            }

            /** In first session booking flow the back button should appear starting from the second page of questionnaire. We detect first page by
            * SessionBookingStep.Info and questionnaire completion by SessionBookingStep.Done.
            */
            loadingProgressBar.gone()
            // Back and the page indicator are hidden on the first page (Info) and the Final page.
            // INVISIBLE rather than GONE keeps their layout space, so the toolbar does not shift
            // between pages.
            val shouldBeVisible =
                newStep !is SessionBookingStep.Info &&
                        newStep !is SessionBookingStep.Final &&
                        newStep !is SessionBookingStep.Done
            backButton.visibility = if (shouldBeVisible) View.VISIBLE else View.INVISIBLE
            pageIndicator.visibility = if (shouldBeVisible) View.VISIBLE else View.INVISIBLE

            // Close is hidden on Language and Final, so on those pages only back or the page's own
            // controls move the flow.
            val shouldShowClose =
                newStep !is SessionBookingStep.Language && newStep !is SessionBookingStep.Final && newStep !is SessionBookingStep.Done
            closeButton.visibility = if (shouldShowClose) View.VISIBLE else View.INVISIBLE
        }
    }
}
