/*
 * Shows the entry screen of one training program. getIntent packs a training id and an
 * auto-continue flag, and the activity reads the id back to build a TrainingOverviewViewModel
 * through the nested factory. Each state the view model emits redraws the screen: loading states
 * show skeleton placeholders, a consent state opens a dialog, an open-content state launches
 * ModuleContentActivity, and success fills the header, start button, two-tab pager and
 * related-tools list. onCreate must call observeData before onOpened, because viewModel is
 * lateinit and is only assigned there. The start button, the consent dialog and auto-continue all
 * begin a training through viewModel.startTraining.
 */
package com.evleno.app.androidApp.ui.trainings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.amazonaws.util.DateUtils
import com.bumptech.glide.Glide
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.applySkeleton
import com.faltenreich.skeletonlayout.createSkeleton
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.HomeFeaturedAdapter
import com.evleno.app.androidApp.ui.adapters.ProgramEntryTagAdapter
import com.evleno.app.androidApp.ui.tools.ToolIntroBottomSheetFragment
import com.evleno.app.androidApp.ui.trainings.fragment.ProgramEntryModulesFragment
import com.evleno.app.androidApp.ui.trainings.fragment.ProgramEntryOverviewFragment
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.data.model.numberOfModules
import com.evleno.app.shared.data.model.hasStarted
import com.evleno.app.shared.viewModel.TrainingOverviewViewModel
import java.util.Calendar

class ProgramEntryActivity : AppCompatActivity() {

    companion object {
        private const val KEY_TRAINING_ID = "trainingId"
        private const val KEY_AUTO_CONTINUE = "autoContinue"

        /**
         * Puts the id and the flag under the same keys that trainingId and onCreate read back.
         * autoContinue defaults to false, so a plain launch never starts a training on its own.
         */
        fun getIntent(context: Context, trainingId: String, autoContinue: Boolean = false): Intent {
            val trainingOverview = Intent(context, ProgramEntryActivity::class.java)
            trainingOverview.putExtras(Bundle().apply {
                putString(KEY_TRAINING_ID, trainingId)
                putBoolean(KEY_AUTO_CONTINUE, autoContinue)
            })
            return trainingOverview
        }
    }

    /**
     * Evaluated on first access. getString returns null when the key is absent, and the !! then
     * throws, so every launch must carry a training id, as getIntent ensures.
     */
    private val trainingId: String by lazy {
        intent.extras?.getString(KEY_TRAINING_ID, null)!!
    }

    private val toolbar: Toolbar by lazy {
        findViewById(R.id.toolbar)
    }

    private val collapsingToolbarLayout: CollapsingToolbarLayout by lazy {
        findViewById(R.id.toolbar_layout)
    }

    private val skeletonLayout: SkeletonLayout by lazy {
        findViewById(R.id.skeleton_layout)
    }
    /**
     * The skeleton over the whole page is shown in the Unknown and Loading states and hidden at
     * the end of Success.
     */
    private val skeleton: Skeleton by lazy {
        skeletonLayout.createSkeleton()
    }

    private val image: AppCompatImageView by lazy {
        findViewById(R.id.iv_image)
    }

    private val titleTextView: TextView by lazy {
        findViewById(R.id.tv_title)
    }

    private val subtitleTextView: TextView by lazy {
        findViewById(R.id.tv_subtitle)
    }

    private val startButton: MaterialButton by lazy {
        findViewById(R.id.btn_start_training)
    }

    private val startButtonFrameLayout: FrameLayout by lazy {
        findViewById(R.id.fl_button_container)
    }

    private val completedTextView: AppCompatTextView by lazy {
        findViewById(R.id.tv_completed)
    }

    private val moduleDurationTextView: TextView by lazy {
        findViewById(R.id.tv_time)
    }

    private val moduleNumberTextView: TextView by lazy {
        findViewById(R.id.tv_modules_number)
    }

    private val buttonNotebook: AppCompatImageButton by lazy {
        findViewById(R.id.button_notebook)
    }

    private val contentViewPager: ViewPager2 by lazy {
        findViewById(R.id.vp_entry_content)
    }

    private val pagesTabLayout: TabLayout by lazy {
        findViewById(R.id.tl_pages)
    }

    private val toolsRecyclerView: RecyclerView by lazy {
        findViewById(R.id.rv_related_tools)
    }
    /**
     * Fills the tools list with two placeholder rows of item_vertical_card_view until the first
     * Success replaces them.
     */
    private val skeletonTools: Skeleton by lazy {
        toolsRecyclerView.applySkeleton(R.layout.item_vertical_card_view, 2)
    }

    /**
     * The adapter starts with no cards. The trailing lambda handles taps, and only a ToolCard
     * opens its intro bottom sheet. Any other card type is ignored.
     */
    private val toolsAdapter: HomeFeaturedAdapter by lazy {
        HomeFeaturedAdapter(emptyArray(), false, {})
        {
            val item = it
            if (item is CardUiModelShared.ToolCard)
                ToolIntroBottomSheetFragment.getInstance(item.id).show(
                    supportFragmentManager,
                    ToolIntroBottomSheetFragment::class.java.name
                )
        }
    }

    private val tagsAdapter: ProgramEntryTagAdapter by lazy {
        ProgramEntryTagAdapter(emptyList())
    }

    /**
     * Assigned in observeData, so touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: TrainingOverviewViewModel

    /**
     * A one-shot flag. It is read from the intent only on first creation and cleared once it
     * fires, so a recreated activity keeps it false.
     */
    private var autoContinue = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_program_entry)
        setupUI()
        observeData()

        // Runs only on a fresh start, not after rotation or restore, so neither onOpened nor
        // auto-continue fires a second time.
        if (savedInstanceState == null) {
            viewModel.onOpened()
            autoContinue = intent.extras?.getBoolean(KEY_AUTO_CONTINUE) ?: false
        }
    }

    private fun setupUI() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Makes the up arrow act like the back button.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        toolsRecyclerView.adapter = toolsAdapter
        skeletonTools.showSkeleton()
    }

    private fun observeData() {
        // ViewModelProvider keeps the same view model for this activity across configuration
        // changes. The factory is only used the first time, to pass in trainingId.
        val factory = TrainingOverviewViewModelFactory(trainingId)
        viewModel = ViewModelProvider(this, factory).get(TrainingOverviewViewModel::class.java)

        viewModel.addStateObserver { state ->
            when (state) {
                // Unknown and Loading share the full-page skeleton. showOriginal in the Success
                // branch removes it.
                TrainingOverviewViewModel.State.Unknown, TrainingOverviewViewModel.State.Loading -> skeleton.showSkeleton()

                TrainingOverviewViewModel.State.ShowDataConsent -> showHealthDataConsentDialog()

                is TrainingOverviewViewModel.State.OpenContent -> {
                    // Opens the content screen for the module and content ids carried in the
                    // state.
                    val contentIntent = ModuleContentActivity.getIntent(this, trainingId, state.moduleId, state.contentId)
                    startActivity(contentIntent)
                }

                is TrainingOverviewViewModel.State.Success -> {
                    val trainingOverview = state.trainingOverview

                    toolbar.title = trainingOverview.title
                    Glide.with(this).load(trainingOverview.iconUrl).into(image)
                    // The subtitle is parsed as HTML and set only when it is non-null. A null
                    // subtitle leaves the current text in place.
                    trainingOverview.subtitle?.also { subtitleTextView.text = HtmlWrapper.fromHtml(it) }

                    // A completed training swaps the start button for the completed label.
                    // Otherwise the button reads "continue" when hasStarted() is true and "start"
                    // when it is false.
                    if (trainingOverview.completed) {
                        startButtonFrameLayout.gone()
                        completedTextView.visible()
                    } else {
                        startButtonFrameLayout.visible()
                        completedTextView.gone()
                        startButton.text = this.getString(
                            if (trainingOverview.hasStarted()) R.string.training_overview_button_continue_training else R.string.training_overview_button_start_training
                        )
                    }
                    // The listener is set in both branches, but the button can only be pressed
                    // when it is visible, which happens only for a training that is not completed.
                    startButton.setOnClickListener {
                        viewModel.startTraining()
                    }

                    // The string resource takes the module count as its format argument.
                    moduleNumberTextView.text = this.getString(
                        R.string.training_overview_module_number,
                        trainingOverview.numberOfModules
                    )
                    moduleDurationTextView.text = trainingOverview.sessionDuration

                    titleTextView.text = trainingOverview.title
                    collapsingToolbarLayout.title = trainingOverview.title

                    // The notebook button shows only once the training has started. A tap reports
                    // to the view model first, then opens NotebookActivity for this training id.
                    buttonNotebook.visibility = if (trainingOverview.hasStarted) View.VISIBLE else View.GONE
                    buttonNotebook.setOnClickListener {
                        viewModel.onNotebookClicked()
                        startActivity(NotebookActivity.getIntent(this, trainingOverview.id))
                    }

                    // A new adapter is built on every Success. Position 1 gets the modules
                    // fragment and position 0 gets the overview fragment, and both receive the
                    // current trainingOverview.
                    contentViewPager.adapter = object : FragmentStateAdapter(this@ProgramEntryActivity) {
                        override fun createFragment(position: Int) =
                            if (position == 1) ProgramEntryModulesFragment.getInstance(trainingOverview) else ProgramEntryOverviewFragment.getInstance(
                                trainingOverview
                            )

                        override fun getItemCount() = 2
                    }

                    // Tab titles are upper-cased resource strings. The mediator is attached again
                    // on each Success, together with the new adapter.
                    TabLayoutMediator(pagesTabLayout, contentViewPager) { tab, position ->
                        tab.text = when (position) {
                            0 -> getString(R.string.training_overview_key_takeaways_tab).uppercase()
                            1 -> getString(R.string.training_overview_key_modules_tab).uppercase()
                            else -> ""
                        }
                    }.attach()

                    // Each related tool becomes a tool card, and the result replaces the adapter's
                    // data, placeholder rows included.
                    toolsAdapter.setData(trainingOverview.relatedTools.map { CardUiModelShared.fromTool(it) }
                        .toTypedArray())

                    // Fires at most once. Clearing the flag before startTraining stops a later
                    // Success from starting the training again, and a completed training skips it
                    // entirely.
                    if (autoContinue && !trainingOverview.completed) {
                        autoContinue = false
                        viewModel.startTraining()
                    }
                    // Both skeletons are hidden only after every view has been filled, so
                    // half-bound content is never revealed.
                    skeleton.showOriginal()
                    skeletonTools.showOriginal()
                }
            }
        }
    }

    /**
     * Accepting stamps the current time as an ISO 8601 string and passes it to startTraining. The
     * dialog has no other button, so closing it starts nothing.
     */
    private fun showHealthDataConsentDialog() {
        AlertDialog.Builder(this, R.style.DialogStyle)
            .setTitle(R.string.training_health_consent_dialog_title)
            .setMessage(R.string.training_health_consent_dialog_text)
            .setPositiveButton(R.string.training_health_consent_dialog_button_accept) { _, _ ->
                val date = DateUtils.formatISO8601Date(Calendar.getInstance().time)
                viewModel.startTraining(date)
            }.show()
    }

    /**
     * Builds only TrainingOverviewViewModel with the given id and throws IllegalArgumentException
     * for any other requested class.
     */
    class TrainingOverviewViewModelFactory(private val trainingId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The check passes when modelClass is TrainingOverviewViewModel or one of its
            // supertypes, which makes the unchecked cast below hold.
            if (modelClass.isAssignableFrom(TrainingOverviewViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return TrainingOverviewViewModel(trainingId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
