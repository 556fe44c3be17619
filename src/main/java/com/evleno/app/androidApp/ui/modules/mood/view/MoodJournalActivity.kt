package com.evleno.app.androidApp.ui.modules.mood.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.BaseActivity
import com.evleno.app.androidApp.ui.components.utils.animateFade
import com.evleno.app.androidApp.ui.components.utils.animateFadeOutIn
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalAdapter
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalList
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalMonthAdapter
import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.viewModel.MoodJournalReminderButtonViewModel
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryListViewState
import com.evleno.app.shared.viewModel.moodJournal.MoodJournalDataRepositoryState
import com.evleno.app.shared.viewModel.moodJournal.MoodJournalViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the user's mood journal entries either as a list or as a monthly calendar.
 */
class MoodJournalActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_mood_journal
    override val bottomNavigationMenuItemId = R.id.action_mood_journal

    private val viewModel: MoodJournalViewModel by viewModels()
    /**
     * Built through its own factory instead of the default one.
     */
    private val reminderButtonViewModel: MoodJournalReminderButtonViewModel by viewModels(
        factoryProducer = { reminderButtonViewModelFactory }
    )

    private val moodJournalAdapter by lazy {
        // The list adapter always shows entries grouped weekly.
        MoodJournalAdapter(isWeeklyEntriesDisplayed = true, { entry -> viewModel.onMoodEntryClicked(entry) })
    }

    private val moodJournalMonthAdapter by lazy {
        MoodJournalMonthAdapter(
            dateHeadingClickCallback = { entryId ->
                viewModel.onDateHeadingClicked(entryId)
            },
            insightsForDayClickCallback = {
                viewModel.onInsightForDayClicked()
            },
            moodJournalItemClickCallback = {
                viewModel.onMoodEntryClicked()
            },
            addMoodClickCallback = {
                viewModel.onAddNewMoodClicked()
            },
            addFactorsClickCallback = {
                viewModel.onAddFactorsClicked()
            },
            addSymptomsClickCallback = { newEntry ->
                viewModel.onAddSymptomsClicked(newEntry)
            }
        )
    }

    //------------------------------------------------------
    //  Views Elements
    //------------------------------------------------------
    private val entriesAsListGroup by lazy {
        // Views are looked up on first access, so they must only be read after the layout has been
        // inflated.
        findViewById<ConstraintLayout>(R.id.cl_list_container)
    }
    private val listRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_list_mood_entries)
    }
    private val listNestedScrollView by lazy {
        findViewById<NestedScrollView>(R.id.nested_scroll_view_list)
    }
    private val listEmptyStateLayout by lazy {
        findViewById<ConstraintLayout>(R.id.cl_list_empty_state)
    }
    private val listWhyJournalButton by lazy {
        findViewById<MaterialButton>(R.id.btn_list_mj_benefits_on_empty)
    }

    private val calendarNavigationLayout by lazy {
        findViewById<ConstraintLayout>(R.id.cl_calendar_navigation)
    }

    // Action bar elements
    private val titleView by lazy {
        findViewById<AppCompatTextView>(R.id.tv_title)
    }

    private val newMoodEntryButton by lazy {
        findViewById<ExtendedFloatingActionButton>(R.id.btn_new_entry)
    }

    // Calendar Navigation elements
    private val monthTitleTextView by lazy {
        findViewById<AppCompatTextView>(R.id.tv_month_header)
    }
    private val buttonMonthPrevious by lazy {
        findViewById<AppCompatImageButton>(R.id.button_calendar_previous)
    }
    private val buttonMonthNext by lazy {
        findViewById<AppCompatImageButton>(R.id.button_calendar_next)
    }
    private val moodsMonthViewPager by lazy {
        findViewById<ViewPager2>(R.id.vp_moods_month)
    }
    private val loadingSpinner by lazy {
        findViewById<CircularProgressIndicator>(R.id.loading_spinner)
    }

    // More Action tool bar items
    private val buttonReminder by lazy {
        findViewById<AppCompatImageButton>(R.id.button_reminder)
    }

    private val buttonChangeView by lazy {
        findViewById<AppCompatImageButton>(R.id.button_change_view)
    }

    // Listeners
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Keeps the view model's month index in step with user swipes so heading and button
            // states follow the visible page.
            viewModel.syncMonthPosition(position)
        }
    }

    lateinit var moodJournalList: Deferred<List<MoodJournalList>>
    lateinit var moodJournalCalendar: MJCalendar

    /**
     * Adapters are attached in setUpUI before any collector can submit lists to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpUI()
        addClickListeners()
        observeState()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so entries added in MoodFlowActivity appear when returning here.
        viewModel.refreshMoodJournals()
        reminderButtonViewModel.refreshReminderTime()
        // Registered here and removed in onPause, so swipes and programmatic page changes only
        // reach the view model while the screen is resumed. Pairing the calls keeps the callback
        // from being added twice across resumes.
        moodsMonthViewPager.registerOnPageChangeCallback(onPageChangeCallback)
    }
    override fun onPause() {
        super.onPause()
        moodsMonthViewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
    }

    private fun setUpUI() {
        listRecyclerView.adapter = moodJournalAdapter
        moodsMonthViewPager.adapter = moodJournalMonthAdapter
        // Keeps three month pages on each side of the current one built, so nearby months show
        // without rebuilding.
        moodsMonthViewPager.offscreenPageLimit = 3

        // Extend the new entry button when scrolling up, shrink it when scrolling down.
        listNestedScrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY < oldScrollY) {
                newMoodEntryButton.extend()
            } else {
                newMoodEntryButton.shrink()
            }
        }
    }

    private fun observeState() {

        lifecycleScope.launch {
            // Each collector runs only while the activity is resumed and restarts on every resume.
            // Flows that replay their latest value are guarded with isNewValue, so dialogs and
            // navigation don't fire again after returning.
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.titleViewState.collect { title ->
                    titleView.animateFadeOutIn(applicationContext, title) {}
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.newEntryFABTitleText.collect { newEntryFABTitleText ->
                    newMoodEntryButton.animateFadeOutIn(applicationContext, newEntryFABTitleText) {}
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.dataRepositoryState.collect { state ->
                    when (state) {
                        MoodJournalDataRepositoryState.Loading -> {
                            // The spinner is driven both by this flow and by
                            // moodEntryListViewState, so either flow can hide it.
                            loadingSpinner.visible()
                        }
                        // An emptied list switches the screen to the list container, and an
                        // emptied calendar switches it to the calendar navigation.
                        MoodJournalDataRepositoryState.MoodJournalListEmptied -> {
                            calendarNavigationLayout.gone()
                            entriesAsListGroup.visible()
                        }
                        MoodJournalDataRepositoryState.MoodJournalCalendarEmptied -> {
                            entriesAsListGroup.gone()
                            calendarNavigationLayout.visible()
                        }
                        MoodJournalDataRepositoryState.Standby -> {
                            loadingSpinner.gone()
                        }
                        else -> {
                            // Other states need no UI change.
                        }
                    }
                }
            }
        }


        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.moodEntryListViewState.collect { viewState ->
                    when (viewState) {
                        // The nested scroll view stays visible so the empty-state layout inside it
                        // can show in place of the recycler view.
                        MoodEntryListViewState.EmptyState -> {
                            listNestedScrollView.visible()
                            listRecyclerView.gone()
                            listEmptyStateLayout.visible()
                        }
                        MoodEntryListViewState.ShowingLoading -> {
                            loadingSpinner.visible()
                            // Switching views is blocked while entries load and unblocked once a
                            // list state arrives.
                            buttonChangeView.isEnabled = false
                        }
                        MoodEntryListViewState.ShowingModuleEntryList -> {
                            loadingSpinner.gone()
                            buttonChangeView.isEnabled = true
                        }
                        is MoodEntryListViewState.ShowingMoodJournalList -> {
                            loadingSpinner.gone()
                            buttonChangeView.isEnabled = true
                            listNestedScrollView.visible()
                            listRecyclerView.visible()
                            listEmptyStateLayout.gone()
                            // The adapter diffs against its current list, so re-emitting the same
                            // list is cheap.
                            moodJournalAdapter.submitList(viewState.moodJournalList)
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showNewMoodEntryFlowActivity.collect { payload ->
                    if (payload.isNewValue) startMoodFlowActivity()
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showMoodJournalBenefits.collect { payload ->
                    if (payload.isNewValue) {
                        MoodJournalBenefitsDialogFragment.newInstance()
                            .show(supportFragmentManager, MoodJournalBenefitsDialogFragment.TAG)
                    }
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.viewDetailDialogState.collect { payload ->
                    if (payload.isNewValue) {
                        // The value is assumed to be set whenever isNewValue is true. A null value
                        // throws here.
                        DetailedMoodEntryDialogFragment.newInstance(payload.value!!)
                            .apply { dialogDismissCallback = {} }
                            .show(supportFragmentManager, DetailedMoodEntryDialogFragment.TAG)
                    }
                }
            }
        }

        // Calendar Day Navigation
        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.monthHeading.collect { payload ->
                    if (payload.isNewValue) monthTitleTextView.animateFade(payload.value)
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // This also fires onPageSelected, which calls syncMonthPosition with the same
                // index. Passing false jumps straight to the page without animating through the
                // months in between.
                viewModel.monthViewPagerAdapterDatasourcePosition.collect { viewState ->
                    moodsMonthViewPager.setCurrentItem(viewState.index, false)
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.monthViewPagerAdapterDatasource.collect { viewState ->
                    moodJournalMonthAdapter.submitList(viewState.value)
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.disablePreviousNavigationButton.collect { state ->
                    buttonMonthPrevious.isEnabled = !state
                }
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.disableNextNavigationButton.collect { state ->
                    buttonMonthNext.isEnabled = !state
                }
            }
        }
    }

    private fun addClickListeners() {
        // Action Buttons
        newMoodEntryButton.setOnClickListener { viewModel.onNewMoodEntryClicked() }
        listWhyJournalButton.setOnClickListener { viewModel.onMoodJournalBenefitsClicked() }
        buttonChangeView.setOnClickListener { switchEntriesDisplayGrouping() }
        buttonReminder.setOnClickListener { reminderButtonViewModel.openReminderPage() }

        // Month Navigation
        buttonMonthPrevious.setOnClickListener { viewModel.onPreviousMonthClicked() }
        buttonMonthNext.setOnClickListener { viewModel.onNextMonthClicked() }
    }

    private fun switchEntriesDisplayGrouping() {
        lifecycleScope.launch {
            loadingSpinner.visible()
            // The spinner stays up for one second before the grouping switches. The coroutine is
            // tied to the activity lifecycle, not to RESUMED, so the switch still runs if the
            // screen is paused during the delay.
            delay(1000)
            viewModel.switchEntriesDisplayGrouping()
            loadingSpinner.gone()
        }
    }

    private fun startMoodFlowActivity() {
        startActivity(MoodFlowActivity.getNewEntryIntent(this, "", false))
    }

    companion object {
        fun newTaskIntent(context: Context): Intent {
            return Intent(context, MoodJournalActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK clears the existing task, and this activity
                // becomes its root.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }


}
