/*
 * Shows the mood journal screen: entries grouped under date headers, an empty state and a loading
 * spinner, all driven by flows from the shared view model. onCreate sets up insets and the list,
 * then click listeners, then starts the collectors. onResume asks the view model to refresh, so
 * the list reloads each time the screen comes back to the front. Button and entry clicks go to the
 * view model, which emits actions that this activity turns into navigation to MoodFlowActivity.
 */
package com.evleno.app.androidApp.ui.mood

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.BaseActivity
import com.evleno.app.androidApp.ui.adapters.MoodJournalAdapter
import com.evleno.app.androidApp.ui.adapters.MoodJournalList
import com.evleno.app.androidApp.ui.utils.updateMargins
import com.evleno.app.shared.viewModel.MoodJournalViewModel

class MoodJournalActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_mood_journal
    override val bottomNavigationMenuItemId: Int = R.id.action_mood_journal

    private val viewModel: MoodJournalViewModel by viewModels()
    /**
     * Entry clicks are passed to the view model; any navigation they cause comes back through the
     * actions flow.
     */
    private val moodJournalAdapter: MoodJournalAdapter by lazy {
        MoodJournalAdapter { viewModel.onMoodEntryClicked(it) }
    }

    /**
     * Views are looked up on first use, so none of them should be read before the layout is in
     * place.
     */
    private val emptyStateLayout: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.cl_empty_state)
    }
    private val topContainerFrameLayout: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.fl_content)
    }
    private val containerLayout: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.cl_container)
    }
    private val titleView: AppCompatTextView by lazy {
        findViewById(R.id.tv_title)
    }
    private val newMoodEntryButton: MaterialButton by lazy {
        findViewById<MaterialButton>(R.id.btn_new_entry)
    }
    private val moodEntriesRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_mood_entries)
    }
    private val loadingSpinner: CircularProgressIndicator by lazy {
        findViewById<CircularProgressIndicator>(R.id.loading_spinner)
    }

    private val newEntryEmptyButton: MaterialButton by lazy {
        findViewById(R.id.btn_empty_new_entry)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpUI()
        addClickListeners()
        observeState()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshMoodJournals()
    }

    private fun setUpUI() {
        // The top system-bar inset pushes the title down, and the bottom inset lifts the
        // navigation, content and empty state. The new-entry button gets the bottom inset plus an
        // extra dimension, so it sits above the navigation.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container_layout)) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom

            titleView.updateMargins(top = top)
            navigationView.updateMargins(bottom = bottom)
            topContainerFrameLayout.updateMargins(bottom = bottom)
            newMoodEntryButton.updateMargins(bottom = bottom + resources.getDimensionPixelSize(R.dimen.huge_size))
            emptyStateLayout.updateMargins(bottom = bottom)

            // Consuming the insets stops them from reaching child views, so no child pads itself a
            // second time.
            WindowInsetsCompat.CONSUMED
        }
        moodEntriesRecyclerView.adapter = moodJournalAdapter
        moodEntriesRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun observeState() {
        // Each collector runs only while the activity is at least STARTED, so the views are never
        // updated while the screen is stopped.
        lifecycleScope.launchWhenStarted {
            viewModel.showLoading.collect { shouldShowLoading ->
                loadingSpinner.visibility = if (shouldShowLoading) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.moodJournals.collect {
                // Each date pair is flattened into a header followed by its entries. For example,
                // [(d1,[a,b]),(d2,[c])] becomes Header d1, Entry a, Entry b, Header d2, Entry c. A
                // date with no entries still gets a header.
                moodJournalAdapter.updateMoodList(it.flatMap { dateToEntries ->
                    val entries = dateToEntries.second.map { MoodJournalList.Entry(it) }
                    listOf(MoodJournalList.Header(dateToEntries.first)) + entries
                })
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.showEmpty.collect { shouldShowEmpty ->
                emptyStateLayout.visibility = if (shouldShowEmpty) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launchWhenStarted {
            // The list container and the new-entry button are shown and hidden together. The empty
            // state follows its own flow, so the view model decides whether both can be visible at
            // once.
            viewModel.showList.collect { shouldShowList ->
                containerLayout.visibility = if (shouldShowList) View.VISIBLE else View.GONE
                newMoodEntryButton.visibility = if (shouldShowList) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.actions.collect { action ->
                when (action) {
                    MoodJournalViewModel.Action.NewMoodEntry -> startMoodFlowActivity()
                    is MoodJournalViewModel.Action.OpenMoodEntry -> startActivity(
                        MoodFlowActivity.getExistentEntryIntent(
                            this@MoodJournalActivity,
                            action.moodEntry
                        ))
                }
            }
        }
    }


    private fun addClickListeners() {
        newMoodEntryButton.setOnClickListener {
            viewModel.onNewMoodEntryClicked()
        }
        // The empty-state button and the list button trigger the same view model call, so new
        // entries follow one path.
        newEntryEmptyButton.setOnClickListener {
            viewModel.onNewMoodEntryClicked()
        }
    }

    /**
     * Opens the mood flow for a new entry, with isFromModule set to false. Existing entries use
     * getExistentEntryIntent instead.
     */
    private fun startMoodFlowActivity() {
        startActivity(
            MoodFlowActivity.getNewEntryIntent(
                context = this,
                chatSessionId = "",
                isFromModule = false
            )
        )
    }
}
