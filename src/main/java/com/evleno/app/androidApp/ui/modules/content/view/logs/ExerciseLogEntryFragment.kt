/*
 * Shows one historical log entry as a date and time header above a list of its answers. The view
 * model is shared with the parent fragment, so this fragment must be hosted as a child of another
 * fragment. Once the view exists, the controls are wired and collection of the selected entry
 * starts. Each emitted entry reformats the header and replaces the adapter's rows. Both the
 * on-screen back button and the hardware back key report to the view model through clickedBack.
 */
package com.evleno.app.androidApp.ui.modules.content.view.logs

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.adapter.LogEntryAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.HistoricalLogViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExerciseLogEntryFragment : Fragment() {
    /**
     * These lazy lookups call requireView(), so they work only once onCreateView has returned a
     * view; earlier access throws IllegalStateException.
     */
    private val logsRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.rv_logs) }
    private val backButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.back_button) }
    private val dateTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.date_title) }
    private val timeTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.date_time) }
    /**
     * The owner is the parent fragment, so requireParentFragment() throws if this fragment is not
     * nested.
     */
    private val viewModel: HistoricalLogViewModel by viewModels({ requireParentFragment() })

    private val logsListAdapter = LogEntryAdapter()

    companion object {
        fun getInstance() = ExerciseLogEntryFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_exercise_log_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        observeActions()
    }

    private fun observeActions() {
        // Collection runs while the lifecycle is at least CREATED and is suspended below that
        // state.
        lifecycleScope.launchWhenCreated {
            viewModel.selectedLogEntry.collect { logEntry ->
                val dateFormat =
                    SimpleDateFormat((Platform().getString(SharedRes.strings.exercise_history_date_format)), Locale.getDefault())
                val timeFormat =
                    SimpleDateFormat((Platform().getString(SharedRes.strings.exercise_history_time_format)), Locale.getDefault())
                // The title is parsed as an ISO timestamp into milliseconds; if parsing yields
                // null, the header keeps its previous text but the answers still update.
                Platform().fromISOString(logEntry.title)?.let { timestamp ->
                    dateTextView.text = dateFormat.format(Date(timestamp))
                    timeTextView.text = timeFormat.format(Date(timestamp))
                }
                logsListAdapter.seLogEntries(logEntry.answers)
            }
        }
    }

    private fun setupUI() {
        backButton.setOnClickListener {
            viewModel.clickedBack()
        }

        logsRecyclerView.adapter = logsListAdapter
        logsRecyclerView.layoutManager = LinearLayoutManager(logsRecyclerView.context)
        setupBackPressListener()
    }


    private fun setupBackPressListener() {
        // The root view must be focusable and focused to receive key events at all.
        this.view?.isFocusableInTouchMode = true
        this.view?.requestFocus()
        // Only the back key release is consumed; the press passes through.
        this.view?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action != KeyEvent.ACTION_DOWN) {
                    viewModel.clickedBack()
                    return@setOnKeyListener true
                }
            }
            // Other keys, and the back press itself, return false so default handling continues.
            false
        }
    }
}
