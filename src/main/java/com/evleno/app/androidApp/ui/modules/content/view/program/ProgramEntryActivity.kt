/*
 * Shows the overview screen for one program: a collapsing header, a bookmark toggle, a start or
 * continue button, and a two-page pager with tabs. The training id comes from the launching
 * intent, which getIntent builds, and the nested factory hands it to the view model. onCreate lays
 * out the views, shows skeleton placeholders and starts three collectors that run only while the
 * activity is resumed. One collector rebinds the views through updateUI, one enables or disables
 * the start button from the loading flag, and one handles one-off actions. onResume asks the view
 * model to refresh progress each time the screen comes back.
 */
package com.evleno.app.androidApp.ui.modules.content.view.program

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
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
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.view.utils.ConsentDialogBuilder
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.ProgramOverview
import com.evleno.app.shared.data.model.hasStarted
import com.evleno.app.shared.data.model.getNumberOfModules
import com.evleno.app.shared.viewModel.ProgramOverviewViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class ProgramEntryActivity : AppCompatActivity() {

    /**
     * Read lazily on first use. The non-null assertion throws if the intent has no such extra, so
     * the activity has to be started with an intent carrying KEY_TRAINING_ID, as getIntent
     * provides.
     */
    private val trainingId: String by lazy {
        intent.extras?.getString(KEY_TRAINING_ID, null)!!
    }

    /**
     * The factory receives trainingId, so the first access to viewModel also reads the intent
     * extra and fails the same way if it is missing.
     */
    val viewModel: ProgramOverviewViewModel by viewModels {
        TrainingOverviewViewModelFactory(trainingId = trainingId)
    }

    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val collapsingToolbarLayout: CollapsingToolbarLayout by lazy {
        findViewById(R.id.toolbar_layout)
    }
    private val skeletonLayout: SkeletonLayout by lazy { findViewById(R.id.skeleton_layout) }
    /**
     * Created from skeletonLayout on first use. setupUI shows it, and the first bound non-empty
     * overview hides it through showOriginal.
     */
    private val skeleton: Skeleton by lazy { skeletonLayout.createSkeleton() }
    private val image: AppCompatImageView by lazy { findViewById(R.id.iv_image) }
    private val titleTextView: TextView by lazy { findViewById(R.id.tv_title) }
    private val subtitleTextView: TextView by lazy { findViewById(R.id.tv_subtitle) }
    val startButton: MaterialButton by lazy { findViewById(R.id.btn_start_training) }
    private val startButtonFrameLayout: FrameLayout by lazy { findViewById(R.id.fl_button_container) }
    private val completedTextView: AppCompatTextView by lazy { findViewById(R.id.tv_completed) }
    private val moduleDurationTextView: TextView by lazy { findViewById(R.id.tv_time) }
    private val moduleNumberTextView: TextView by lazy { findViewById(R.id.tv_modules_number) }
    private val contentViewPager: ViewPager2 by lazy { findViewById(R.id.vp_entry_content) }
    private val pagesTabLayout: TabLayout by lazy { findViewById(R.id.tl_pages) }

    private val toolsRecyclerView: RecyclerView by lazy { findViewById(R.id.rv_related_tools) }
    private val buttonBookmark: AppCompatImageButton by lazy { findViewById(R.id.button_bookmark) }

    /**
     * Fills the related tools list with two placeholder cards in the vertical card layout until
     * showOriginal replaces them.
     */
    private val skeletonTools: Skeleton by lazy {
        toolsRecyclerView.applySkeleton(
            R.layout.item_vertical_card_view,
            2
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupUI, because every view field resolves through findViewById the
        // first time it is read.
        setContentView(R.layout.activity_program_entry)
        setupUI()
        observeData()
        // A null bundle means a fresh start rather than a recreation such as rotation, so onOpened
        // is not called again for the same screen.
        if (savedInstanceState == null) {
            viewModel.onOpened()
        }
    }

    private fun setupUI() {

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The toolbar's up arrow acts exactly like the system back action.
        toolbar.setNavigationOnClickListener {
            @Suppress("DEPRECATION")
            onBackPressed()
        }
        showSkeleton()
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first resume, so the shown progress is refreshed whenever the user
        // comes back, for example from module content.
        viewModel.refreshProgress()
    }

    private fun observeData() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below RESUMED and restarts on each resume,
            // so views are only updated while visible. The empty placeholder overview is skipped,
            // which keeps the skeleton up until real data arrives.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.programOverview.collectLatest { trainingOverview ->
                    if (trainingOverview != ProgramOverview.empty) updateUI(
                        trainingOverview
                    )
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // While loading is reported, the start button is disabled, so taps on it do
                // nothing.
                viewModel.showLoading.collectLatest { showLoading ->
                    startButton.isEnabled = !showLoading
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.actions.collect { action ->
                    when (action) {
                        is ProgramOverviewViewModel.Action.OpenContent -> {
                            // Opens module content at the program, module and exercise ids carried
                            // by the action.
                            startActivity(
                                ModuleContentActivity.getIntent(
                                    context = this@ProgramEntryActivity,
                                    programId = action.programId,
                                    moduleId = action.moduleId,
                                    contentId = action.exerciseId
                                )
                            )
                        }

                        // On confirmation, the dialog hands a timestamp to the view model, which
                        // saves consent and starts the training.
                        ProgramOverviewViewModel.Action.ShowDataConsent -> showHealthDataConsentDialog()
                    }
                }
            }
        }
    }

    /**
     * Runs for every non-empty overview emitted while resumed. It rebinds listeners each time; the
     * adapter, the tab mediator and the page callback are set up only once.
     */
    fun updateUI(programOverview: ProgramOverview) {
        toolbar.title = programOverview.title

        // The selected state follows isFavourite on every emission. A tap only calls the view
        // model, and the icon changes when a new overview arrives.
        buttonBookmark.isSelected = programOverview.isFavourite
        buttonBookmark.setOnClickListener {
            viewModel.setProgramToFavourite()
        }
        Glide.with(this).load(programOverview.iconUrl).into(image)
        // A null subtitle leaves whatever text the view already had.
        programOverview.subtitle?.let { subtitleTextView.text = HtmlWrapper.fromHtml(it) }

        when {
            // A completed program hides the whole button container and shows the completed label.
            // Otherwise the button reads continue once hasStarted is true, and start before that.
            programOverview.completed -> {
                startButtonFrameLayout.gone()
                completedTextView.visible()
            }
            else -> {
                startButtonFrameLayout.visible()
                completedTextView.gone()
                startButton.text =
                    if (programOverview.hasStarted()) getString(R.string.training_overview_button_continue_training)
                    else getString(R.string.training_overview_button_start_training)
            }
        }
        startButton.setOnClickListener {
            viewModel.startTraining()
        }

        // The module count goes in as the only argument of a shared string resource.
        moduleNumberTextView.text = Platform().getString(
            SharedRes.strings.content_lesson_number_viceversa,
            listOf(programOverview.getNumberOfModules())
        )
        moduleDurationTextView.text = programOverview.sessionDuration
        titleTextView.text = programOverview.title
        collapsingToolbarLayout.title = programOverview.title

        // The adapter check makes this block run only once. Later emissions do not rebuild the
        // pages, so the modules page keeps the program id from the first bound overview.
        if (contentViewPager.adapter == null) {
            contentViewPager.adapter = object : FragmentStateAdapter(this) {
                // Page 0 is the overview fragment and page 1 the modules list. The tab labels
                // below follow the same order.
                override fun getItemCount(): Int = 2

                override fun createFragment(position: Int): Fragment {
                    return if (position == 1)
                        ProgramEntryModulesFragment.getInstance(programOverview.id)
                    else ProgramEntryOverviewFragment.getInstance()

                }
            }

            // Labels are upper-cased. Any position past 1 would get a blank label, but the adapter
            // reports only two items.
            TabLayoutMediator(pagesTabLayout, contentViewPager) { tab, position ->
                tab.text = when (position) {
                    0 -> getString(R.string.training_overview_key_takeaways_tab).uppercase()
                    1 -> Platform().getString(SharedRes.strings.content_type_program_overview_lessons).uppercase()
                    else -> ""
                }
            }.attach()

            contentViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Called on every scroll step, so the request is renewed for as long as the pager
                // moves.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Keep parents from intercepting touch events while the pager scrolls.
                    contentViewPager.requestDisallowInterceptTouchEvent(true)
                }
            })
        }

        // Runs after every bind. The start button is enabled here whatever the last loading value
        // was, until showLoading emits again.
        showOriginal()
        startButton.isEnabled = true
    }

    private fun showSkeleton() {
        skeleton.showSkeleton()
        skeletonTools.showSkeleton()
    }

    private fun showOriginal() {
        skeleton.showOriginal()
        skeletonTools.showOriginal()
    }

    fun showHealthDataConsentDialog() {
        ConsentDialogBuilder(this)
            .setPositiveButton { _, _ ->
                val dateTime = Platform().toUTCString(Platform().getISOStringDateForNow())
                viewModel.saveHealthConsentAndStartTraining(dateTime)
            }
            .show()
    }

    /**
     * Builds only ProgramOverviewViewModel with the given id. Any other requested class throws
     * IllegalArgumentException.
     */
    class TrainingOverviewViewModelFactory(private val trainingId: String) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ProgramOverviewViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ProgramOverviewViewModel(trainingId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object {

        private const val KEY_TRAINING_ID = "trainingId"

        /**
         * Puts the id under KEY_TRAINING_ID, the same key the lazy trainingId field reads in the
         * activity.
         */
        fun getIntent(context: Context, trainingId: String): Intent {
            val intent = Intent(context, ProgramEntryActivity::class.java)
            intent.putExtra(KEY_TRAINING_ID, trainingId)
            return intent
        }
    }
}
