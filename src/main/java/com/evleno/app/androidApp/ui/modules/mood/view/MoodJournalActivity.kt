/*
 * Displays mood journal entries in a scrolling list and in a month pager. It sends taps and page
 * changes to MoodJournalViewModel, and reminder taps to MoodJournalReminderButtonViewModel.
 * onCreate attaches the adapters, then click listeners, then lifecycle-bound collectors. onResume
 * asks both view models to refresh and registers the page callback, which onPause removes again.
 * The month adapter callbacks and several observers are separate objects that receive this
 * activity, so many views and both adapters are internal rather than private.
 */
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
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalAdapter
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalList
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalMonthAdapter
import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.viewModel.MoodJournalReminderButtonViewModel
import com.evleno.app.shared.viewModel.moodJournal.MoodJournalViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the user's mood journal entries either as a list or as a monthly calendar.
 */
class MoodJournalActivity : BaseActivity() {

    /**
     * BaseActivity reads these overrides; here they only supply the layout resource and the bottom
     * navigation item for this screen.
     */
    override val layoutId: Int = R.layout.activity_mood_journal
    override val bottomNavigationMenuItemId = R.id.action_mood_journal

    /**
     * viewModels() scopes the instance to this activity, so it survives configuration changes and
     * is shared by everything holding the activity.
     */
    internal val viewModel: MoodJournalViewModel by viewModels()
    /**
     * A custom factory is required here, while MoodJournalViewModel above is built by the default
     * factory.
     */
    internal val reminderButtonViewModel: MoodJournalReminderButtonViewModel by viewModels(
        factoryProducer = { MoodJournalReminderButtonViewModelFactory() }
    )

    /**
     * Created lazily on first access in setUpUI; a tapped entry is handed straight to the view
     * model.
     */
    internal val moodJournalAdapter by lazy {
        MoodJournalAdapter(shownInList = true, { entry -> viewModel.onMoodEntryClicked(entry) })
    }

    internal val moodJournalMonthAdapter by lazy {
        // Each callback is a separate object holding this activity, letting it reach the internal
        // views and view models declared below.
        MoodJournalMonthAdapter(
            onItemClicked = MoodJournalMonthEntryClick(this),
            onShowAllClicked = MonthSwitchGrouping(this),
            onShowBenefitsClicked = MonthBenefitsClick(this),
            onScrollingUp = MonthExtendNewEntryButton(this),
            onScrollingDown = MonthShrinkNewEntryButton(this),
            onCalendarDayClicked = MonthCalendarDayClick(this)
        )
    }

    //------------------------------------------------------
    //  Views Elements
    //------------------------------------------------------
    internal val entriesAsListGroup by lazy {
        // Each lookup runs once on first access and the result is cached, so these properties must
        // not be read before the content view exists.
        findViewById<ConstraintLayout>(R.id.cl_list_container)
    }
    private val listRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_list_mood_entries)
    }
    internal val listNestedScrollView by lazy {
        findViewById<NestedScrollView>(R.id.nested_scroll_view_list)
    }
    internal val listEmptyStateLayout by lazy {
        findViewById<ConstraintLayout>(R.id.cl_list_empty_state)
    }
    private val listWhyJournalButton by lazy {
        findViewById<MaterialButton>(R.id.btn_list_mj_benefits_on_empty)
    }

    internal val calendarNavigationLayout by lazy {
        findViewById<ConstraintLayout>(R.id.cl_calendar_navigation)
    }

    // Action bar elements
    private val titleView by lazy {
        findViewById<AppCompatTextView>(R.id.tv_title)
    }

    internal val newMoodEntryButton by lazy {
        findViewById<ExtendedFloatingActionButton>(R.id.btn_new_entry)
    }

    // Calendar Navigation elements
    internal val monthTitleTextView by lazy {
        findViewById<AppCompatTextView>(R.id.tv_month_header)
    }
    internal val buttonMonthPrevious by lazy {
        findViewById<AppCompatImageButton>(R.id.button_calendar_previous)
    }
    internal val buttonMonthNext by lazy {
        findViewById<AppCompatImageButton>(R.id.button_calendar_next)
    }
    internal val moodsMonthViewPager by lazy {
        findViewById<ViewPager2>(R.id.vp_moods_month)
    }
    internal val loadingSpinner by lazy {
        findViewById<CircularProgressIndicator>(R.id.loading_spinner)
    }

    // More Action tool bar items
    internal val buttonReminder by lazy {
        findViewById<AppCompatImageButton>(R.id.button_reminder)
    }

    internal val buttonChangeView by lazy {
        findViewById<AppCompatImageButton>(R.id.button_change_view)
    }

    // Listeners
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Reports every settled page index to the view model, which keeps the month position in
        // sync with swipes.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            viewModel.syncMonthPosition(position)
        }
    }

    /**
     * Both fields start null and are public mutable properties, so code outside this class can set
     * or read them.
     */
    var moodJournalList: Deferred<List<MoodJournalList>>? = null
    var moodJournalCalendar: MJCalendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adapters are attached before the collectors are launched; the collectors themselves only
        // start once the activity reaches RESUMED.
        setUpUI()
        addClickListeners()
        observeState()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so entries added in another screen appear when the user
        // returns.
        viewModel.refreshMoodJournals()
        reminderButtonViewModel.refreshReminderTime()
        // Paired with the unregister in onPause, so swipes are only reported while the activity is
        // resumed and the callback is never registered twice.
        moodsMonthViewPager.registerOnPageChangeCallback(onPageChangeCallback)
    }
    override fun onPause() {
        super.onPause()
        moodsMonthViewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
    }

    private fun setUpUI() {
        listRecyclerView.adapter = moodJournalAdapter
        moodsMonthViewPager.adapter = moodJournalMonthAdapter
        // Keeps up to three months on each side of the current page built, so nearby swipes do not
        // rebuild pages.
        moodsMonthViewPager.offscreenPageLimit = 3

        // Extend the new entry button when scrolling up, shrink it when scrolling down.
        listNestedScrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY < oldScrollY) {
                newMoodEntryButton.extend()
            } else {
                // Equal positions also land here, for example scrollY 40 and oldScrollY 40, so the
                // button shrinks.
                newMoodEntryButton.shrink()
            }
        }
    }

    /**
     * Every block gets its own launch because repeatOnLifecycle suspends until the lifecycle is
     * destroyed; putting two in one coroutine would keep the second from ever starting.
     */
    private fun observeState() {
        // Each collector runs only while the activity is resumed and restarts on every resume.
        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED, ActionsObserver(this@MoodJournalActivity))
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED, ShowLoadingObserver(this@MoodJournalActivity))
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED, ReminderActionObserver(this@MoodJournalActivity))
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED, ReminderSetObserver(this@MoodJournalActivity))
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeEmptyState()
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectShowAsList()
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Passes the scope that repeatOnLifecycle provides, which is cancelled whenever
                // the activity drops below RESUMED.
                collectMoodJournalAsList(this)
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeMoodJournalCalendar()
            }
        }

        // Calendar Month Navigation
        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeMonthTitle()
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectMonthPosition()
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observePrevMonthButton()
            }
        }

        lifecycleScope.launch {
            this@MoodJournalActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeNextMonthButton()
            }
        }
    }

    /**
     * Listeners are installed once in onCreate and forward taps to the view models, except the
     * view switch, which goes through the spinner delay below.
     */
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

    internal fun switchEntriesDisplayGrouping() {
        // Runs in lifecycleScope, so leaving the activity during the delay cancels it before the
        // switch. Two taps within one second start two coroutines that each switch once, and the
        // first to finish hides the spinner.
        lifecycleScope.launch {
            loadingSpinner.visible()
            // The spinner stays visible for a fixed 1000 ms before the grouping changes.
            delay(1000)
            viewModel.switchEntriesDisplayGrouping()
            loadingSpinner.gone()
        }
    }

    internal fun startMoodFlowActivity() {
        // Internal so objects holding this activity can open the new-entry flow; this activity
        // stays below it on the back stack.
        startActivity(MoodFlowActivity.getNewEntryIntent(this, "", false))
    }

    companion object {
        fun newTaskIntent(context: Context): Intent {
            return Intent(context, MoodJournalActivity::class.java).apply {
                // CLEAR_TASK only takes effect together with NEW_TASK: the existing task is
                // cleared and this activity becomes its root. This also lets any Context, not just
                // an activity, start it.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }


}
