/*
 * Shows an overview of past exercise logs: a title, a list of logged entry dates, an empty-state
 * panel, a loading spinner and a close button. It shares a HistoricalLogViewModel with its parent
 * fragment. onViewCreated first binds the static texts, the list and the close listener, then
 * starts collectors that push view model flows into the views. Entry taps and the close tap are
 * sent to the view model instead of being handled here.
 */
package com.evleno.app.androidApp.ui.modules.content.view.logs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.adapter.LogsListAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.HistoricalLogViewModel
import kotlinx.coroutines.flow.collectLatest

class ExerciseLogOverviewFragment : Fragment() {

    companion object {
        fun getInstance(): ExerciseLogOverviewFragment {
            return ExerciseLogOverviewFragment()
        }
    }
    
    // Shared with the parent fragment, which owns the view model store
    private val viewModel by viewModels<HistoricalLogViewModel>(
        ownerProducer = { requireParentFragment() },
    )

    /**
     * These views are looked up lazily through requireView, so they must not be read before
     * onCreateView has returned a view.
     */
    private val dateTitle: AppCompatTextView by lazy { requireView().findViewById(R.id.date_title) }
    private val exerciseTitle: AppCompatTextView by lazy { requireView().findViewById(R.id.exercise_title) }
    private val emptyText: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_empty_state_subtitle) }
    private val privacyText: AppCompatTextView by lazy { requireView().findViewById(R.id.text_privacy_policy) }
    private val loadingSpinner: CircularProgressIndicator by lazy { requireView().findViewById(R.id.loading_spinner) }
    private val logsRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.rv_logs) }
    private val closeButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_close) }
    private val emptyLogsContainer: LinearLayoutCompat by lazy { requireView().findViewById(R.id.empty_state_container) }

    /**
     * Each item clicked in the list is forwarded unchanged to viewModel.clickedEntry.
     */
    private val logsListAdapter: LogsListAdapter by lazy {
        LogsListAdapter { item -> viewModel.clickedEntry(item) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_exercise_log, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupUI runs first so the list already has its adapter and layout manager when the first
        // dates arrive.
        setupUI()
        observeActions()
    }

    private fun observeActions() {
        // Starts once the lifecycle is at least CREATED, so loading state is shown even before the
        // fragment resumes.
        lifecycleScope.launchWhenCreated {
            viewModel.showLoading.collect { value ->
                loadingSpinner.visibility = if (value) View.VISIBLE else View.GONE
            }
        }
        // Suspends while the fragment is not resumed; with collectLatest, a newer emission cancels
        // work still running for an older one.
        lifecycleScope.launchWhenResumed {
            viewModel.logOverviewTitle.collectLatest {
                exerciseTitle.text = it
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.logOverviewEntryDates.collectLatest {
                logsListAdapter.setExerciseLogs(it)
                // Only the empty-state container is toggled: an emission of zero dates makes it
                // VISIBLE, while three dates hide it.
                emptyLogsContainer.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun setupUI() {
        // These texts come from the shared resources through Platform, not from this app's string
        // resources.
        dateTitle.text = Platform().getString(SharedRes.strings.exercise_history)
        privacyText.text = Platform().getString(SharedRes.strings.exercise_history_privacy)
        emptyText.text = Platform().getString(SharedRes.strings.exercise_history_empty)

        logsRecyclerView.apply {
            adapter = logsListAdapter
            layoutManager = LinearLayoutManager(context)
        }

        // Only notifies the view model; the fragment does not remove itself here.
        closeButton.setOnClickListener {
            viewModel.clickedExit()
        }
    }
}
