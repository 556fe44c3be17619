/*
 * Shows the notebook for one training. It reads a training id from its launch intent and builds a
 * NotebookViewModel for that id through the nested factory. It then draws the view model's states
 * into the toolbar title, a progress bar and a notes list. Control runs from onCreate into
 * setupUI, then observeData, which subscribes to state changes. Edit taps open
 * ModuleContentActivity with notes shown, while delete taps go through a confirmation dialog
 * before the view model clears the entry.
 */
package com.evleno.app.androidApp.ui.trainings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.trainings.adapter.NotesAdapter
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.getColorForSdkVersions
import com.evleno.app.shared.data.model.Notebook
import com.evleno.app.shared.viewModel.NotebookViewModel

class NotebookActivity : AppCompatActivity() {

    companion object {
        private const val KEY_TRAINING_ID = "KEY_TRAINING_ID"

        /**
         * Callers should start the screen through this method, because trainingId reads the extra
         * back under the same key.
         */
        fun getIntent(context: Context, trainingId: String): Intent =
            Intent(context, NotebookActivity::class.java).apply {
                putExtra(KEY_TRAINING_ID, trainingId)
            }
    }

    private val trainingId: String by lazy {
        // The `!!` throws a NullPointerException on first access if the extra is missing. That
        // first access normally happens when observeData first asks for the view model.
        intent.extras?.getString(KEY_TRAINING_ID, null)!!
    }

    /**
     * This lambda runs only when no view model exists yet for this activity's store, so the id is
     * passed in once and a retained instance is reused.
     */
    private val viewModel: NotebookViewModel by viewModels {
        NotebookViewModelFactory(trainingId)
    }

    private val progressBar: View by lazy { findViewById(R.id.progress_bar_loading_view) }
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val notesRecyclerView: RecyclerView by lazy { findViewById(R.id.rv_notes) }
    private val trainingTitleTextView: AppCompatTextView by lazy { findViewById(R.id.tv_training_title) }

    /**
     * The adapter is created before onCreate. Its listeners only capture this activity, so
     * trainingId is read when a tap happens, not here.
     */
    private val notesAdapter = NotesAdapter(
        editClickListener = { entryToEdit ->
            startActivity(
                ModuleContentActivity.getIntent(
                    context = this,
                    trainingId = trainingId,
                    moduleId = entryToEdit.moduleId,
                    exerciseId = entryToEdit.exerciseId,
                    isShowingNotes = true
                )
            )
        },
        deleteClickListener = { entryToDelete ->
            showConfirmDeleteDialog(entryToDelete)
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_notebook)

        setupUI()
        observeData()
    }

    private fun setupUI() {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.title = ""
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setBackgroundResource(R.color.notebook_brown)
        window.statusBarColor = getColorForSdkVersions(this, R.color.notebook_brown)

        notesRecyclerView.adapter = notesAdapter
    }

    private fun observeData() {
        viewModel.addStateObserver { state ->

            progressBar.visibility = View.GONE

            when (state) {
                // Unknown changes nothing on screen apart from hiding the progress bar.
                NotebookViewModel.State.Unknown -> Unit
                NotebookViewModel.State.Loading -> {
                    progressBar.visibility = View.VISIBLE
                }
                is NotebookViewModel.State.Success -> {
                    trainingTitleTextView.text = state.notebookTraining.title
                    // The title and list are both refreshed from the same Success state, so they
                    // always describe the same training.
                    notesAdapter.setNewTrainingNotebook(state.notebookTraining)
                }
                is NotebookViewModel.State.Error -> Toast.makeText(
                    this,
                    ErrorMessages.getText(this, state.code),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun showConfirmDeleteDialog(entryToDelete: Notebook.Entry) {
        AlertDialog.Builder(this, R.style.ConfirmDialogStyle)
            .setMessage(R.string.training_notes_delete_alert_title)
            .setPositiveButton(R.string.training_notes_delete_alert_button_cancel) { di, _ ->
                di.dismiss()
            }
            .setNegativeButton(R.string.training_notes_delete_alert_button_confirm) { _, _ ->
                viewModel.clearContent(entryToDelete)
            }
            .show()
    }

    class NotebookViewModelFactory(private val trainingId: String) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The check also passes for supertypes of NotebookViewModel, such as ViewModel itself,
            // and a NotebookViewModel is returned for them.
            if (modelClass.isAssignableFrom(NotebookViewModel::class.java)) {
                return NotebookViewModel(trainingId) as T
            }
            // Requests for any other ViewModel class fail here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
