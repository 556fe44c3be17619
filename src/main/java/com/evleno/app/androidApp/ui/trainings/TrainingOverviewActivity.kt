/*
 * Shows one training's overview screen. It reads a training id from the launching intent and
 * builds a TrainingOverviewViewModel for that id through the nested factory. It then redraws the
 * views from each state the view model emits. Loading states show a spinner, and the consent state
 * shows a dialog that can start the training. The open-content state launches
 * ModuleContentActivity, and the success state fills the title, subtitle, module count, duration,
 * module list and related tools. Clicks on modules, tools, start and notebook go back through the
 * view model or open other screens. setupUI must run before observeData, because the observer
 * writes to the views it binds.
 */
package com.evleno.app.androidApp.ui.trainings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.util.DateUtils
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.ExpandableModuleAdapter
import com.evleno.app.androidApp.ui.adapters.RelatedToolsAdapter
import com.evleno.app.androidApp.ui.tools.ToolIntroBottomSheetFragment
import com.evleno.app.androidApp.ui.trainings.fragment.TrainingDetailsFragment
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.data.model.ModuleWithContent
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.data.model.getNumberOfModules
import com.evleno.app.shared.data.model.hasStarted
import com.evleno.app.shared.viewModel.TrainingOverviewViewModel
import java.util.Calendar

class TrainingOverviewActivity : AppCompatActivity() {

    /**
     * Passes the training id into the view model, which is built with that id as an argument.
     * Requesting any class not assignable from TrainingOverviewViewModel throws
     * IllegalArgumentException.
     */
    class TrainingOverviewViewModelFactory(
        private val trainingId: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return if (modelClass.isAssignableFrom(TrainingOverviewViewModel::class.java)) {
                TrainingOverviewViewModel(trainingId) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    private lateinit var trainingId: String

    private lateinit var viewModel: TrainingOverviewViewModel
    /**
     * Both adapters are built when the activity is constructed, before any data exists. Their
     * click lambdas only read viewModel when invoked, so the lateinit field is set by then. They
     * start with null or empty data until the first Success state fills them.
     */
    private val modulesAdapter = ExpandableModuleAdapter(
        null,
        onContentClicked()
    )
    private val relatedToolsAdapter = RelatedToolsAdapter(
        emptyArray(),
        onToolClicked(),
        true
    )

    private lateinit var progressBar: View
    private lateinit var toolbar: Toolbar
    private lateinit var titleTextView: TextView
    private lateinit var subtitleTextView: TextView
    private lateinit var startButton: MaterialButton
    private lateinit var moduleNumberTextView: TextView
    private lateinit var moduleDurationTextView: TextView
    private lateinit var modulesRecyclerView: RecyclerView
    private lateinit var relatedToolsRecyclerView: RecyclerView

    /**
     * These views are resolved lazily on first access, which happens inside the Success branch
     * after setContentView has run.
     */
    private val trainingCompletedTexView by lazy { findViewById<AppCompatTextView>(R.id.tv_completed_training_message) }
    private val buttonNotebook by lazy { findViewById<AppCompatImageButton>(R.id.button_notebook) }
    private val buttonSeeDetails by lazy { findViewById<MaterialButton>(R.id.button_see_more) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_overview)

        // The !! throws NullPointerException when the intent has no extras or no trainingId
        // string, so the screen cannot open without an id.
        trainingId = intent.extras?.getString(KEY_TRAINING_ID, null)!!

        setupUI()
        observeData()

        // onOpened is called only on a fresh creation. When the activity is recreated with a saved
        // state, the call is skipped.
        if (savedInstanceState == null) {
            viewModel.onOpened()
        }
    }

    private fun setupUI() {
        progressBar = findViewById(R.id.progress_bar_loading_view)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        titleTextView = findViewById(R.id.toolbar_title)
        subtitleTextView = findViewById(R.id.tv_subtitle)
        startButton = findViewById(R.id.btn_start_training)
        moduleNumberTextView = findViewById(R.id.tv_modules_number_text)
        moduleDurationTextView = findViewById(R.id.tv_time_per_module_text)
        modulesRecyclerView = findViewById(R.id.rv_expandable_modules)
        relatedToolsRecyclerView = findViewById(R.id.rv_related_tools)

        modulesRecyclerView.adapter = modulesAdapter
        modulesRecyclerView.layoutManager = LinearLayoutManager(this)

        relatedToolsRecyclerView.adapter = relatedToolsAdapter
        relatedToolsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Turns off nested scrolling for the horizontal tools list, so it does not take part in
        // the parent's nested scrolling. The call is repeated after each data update.
        ViewCompat.setNestedScrollingEnabled(relatedToolsRecyclerView, false)
    }


    private fun observeData() {
        val viewModelFactory = TrainingOverviewViewModelFactory(trainingId = trainingId)
        // The provider is scoped to this activity, so the factory, and with it trainingId, decides
        // how the view model instance is created.
        viewModel = ViewModelProvider(this, viewModelFactory).get(TrainingOverviewViewModel::class.java)

        // Every state first hides the spinner, so only Unknown and Loading end with it visible.
        viewModel.addStateObserver { state ->
            // The default is to hide the loading
            progressBar.visibility = View.GONE
            println("New state $state")
            if (state == TrainingOverviewViewModel.State.Unknown || state == TrainingOverviewViewModel.State.Loading) {
                progressBar.visibility = View.VISIBLE
            } else if (state == TrainingOverviewViewModel.State.ShowDataConsent) {
                showHealthDataConsentDialog()
            } else if (state is TrainingOverviewViewModel.State.OpenContent) {
                val intent = ModuleContentActivity.getIntent(
                    this,
                    trainingId,
                    state.moduleId,
                    state.contentId
                )
                startActivity(intent)
            } else if (state is TrainingOverviewViewModel.State.Success) {
                val trainingOverview = state.trainingOverview

                trainingOverview.subtitle?.let { subtitle ->
                    subtitleTextView.text = HtmlWrapper.fromHtml(subtitle)
                }

                // INVISIBLE rather than GONE keeps the space of the hidden view in the layout, so
                // switching between the message and the button does not shift the layout.
                if (trainingOverview.completed) {
                    trainingCompletedTexView.visibility = View.VISIBLE
                    startButton.visibility = View.INVISIBLE
                } else {
                    trainingCompletedTexView.visibility = View.INVISIBLE
                    startButton.visibility = View.VISIBLE
                    // For example, an uncompleted training whose hasStarted() is true shows the
                    // continue label; one not yet started shows the start label.
                    startButton.text =
                        if (trainingOverview.hasStarted())
                            getString(R.string.training_overview_button_continue_training)
                        else
                            getString(R.string.training_overview_button_start_training)
                }

                // Listeners are set again on each Success. The notebook and details clicks capture
                // the trainingOverview from the latest state.
                startButton.setOnClickListener { viewModel.startTraining() }

                moduleNumberTextView.text = getString(
                    R.string.training_overview_module_number, trainingOverview.getNumberOfModules()
                )
                moduleDurationTextView.text = trainingOverview.sessionDuration
                titleTextView.text = trainingOverview.title

                modulesAdapter.setNewTrainingOverview(trainingOverview)
                relatedToolsAdapter.setData(trainingOverview.relatedTools.toTypedArray())
                ViewCompat.setNestedScrollingEnabled(relatedToolsRecyclerView, false)

                // Visibility reads the hasStarted property, while the start button text above uses
                // the hasStarted() extension.
                buttonNotebook.visibility = if (trainingOverview.hasStarted) View.VISIBLE else View.GONE
                buttonNotebook.setOnClickListener {
                    viewModel.onNotebookClicked()
                    startActivity(NotebookActivity.getIntent(this, trainingOverview.id))
                }

                buttonSeeDetails.setOnClickListener {
                    val fragment = TrainingDetailsFragment.getInstance(trainingOverview)
                    fragment.show(supportFragmentManager, fragment.tag)
                }
            }
        }
    }

    private fun showHealthDataConsentDialog() {
        AlertDialog.Builder(this, R.style.DialogStyle)
            .setTitle(R.string.training_health_consent_dialog_title)
            .setMessage(R.string.training_health_consent_dialog_text)
            .setPositiveButton(R.string.training_health_consent_dialog_button_accept) { _, _ ->
                val currentDate = DateUtils.formatISO8601Date(Calendar.getInstance().time)
                viewModel.startTraining(currentDate)
            }
            .show()
    }

    /**
     * Returns a lambda that only forwards the module and content ids. Any navigation follows from
     * the state the view model emits next.
     */
    private fun onContentClicked() = { module: ModuleWithContent, content: Exercise ->
        viewModel.openSection(module.id, content.id)
    }

    /**
     * Opens the tool's intro bottom sheet, tagged with that fragment's class name.
     */
    private fun onToolClicked() = { tool: Tool ->
        ToolIntroBottomSheetFragment.getInstance(tool.id).show(supportFragmentManager, ToolIntroBottomSheetFragment::class.java.name)
    }

    companion object {

        /**
         * Extra key read in onCreate to obtain the training id.
         */
        private const val KEY_TRAINING_ID = "trainingId"

        /**
         * Builds the launch intent through ProgramEntryActivity.getIntent rather than targeting
         * this activity directly.
         */
        fun getIntent(context: Context, trainingId: String): Intent =
            ProgramEntryActivity.getIntent(context, trainingId)
    }
}
