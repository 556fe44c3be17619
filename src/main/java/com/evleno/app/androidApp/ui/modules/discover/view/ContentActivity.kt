/*
 * Shows the cards of one content category, named in the launching intent, under a collapsing
 * header with a title, a subtitle and focus-topic filter pills. The category string is parsed into
 * a ContentCategoryType, which builds the shared ContentViewModel. After that the screen mostly
 * reacts to the view model's flows. The loading flag switches a skeleton, card lists fill the
 * cards adapter, and focus topics rebuild the header. Actions open other screens or go back. Card
 * taps, pill taps and the back button are passed to the view model instead of being handled here.
 * Content loads once on a fresh start, and progress refreshes on every resume.
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.components.utils.updateMargins
import com.evleno.app.androidApp.ui.modules.content.adapter.HorizontalCardsAdapter
import com.evleno.app.androidApp.ui.modules.content.model.FocusTopicStore
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.androidApp.ui.modules.content.view.program.ProgramEntryActivity
import com.evleno.app.androidApp.ui.modules.content.viewModel.ContentViewModelFactory
import com.evleno.app.androidApp.ui.shared.adapter.FilteringPillsAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ContentViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ContentCategoryType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ContentActivity : AppCompatActivity() {
    companion object {
        private const val CONTENT_CATEGORY_TYPE_KEY = "contentCategoryTypeKey"

        /**
         * Only the category's string value goes into the extras; contentCategoryType turns it back
         * into a type with fromValue.
         */
        fun getIntent(context: Context, contentCategoryType: ContentCategoryType): Intent =
            Intent(context, ContentActivity::class.java).apply {
                putExtra(CONTENT_CATEGORY_TYPE_KEY, contentCategoryType.value)
            }
    }

    private val toolbarTitle: TextView by lazy { findViewById(R.id.toolbar_title) }
    private val backBtn: AppCompatImageView by lazy { findViewById(R.id.back_button) }
    private val toolbarSubtitle: AppCompatTextView by lazy { findViewById(R.id.toolbar_subtitle) }
    private val toolbarVersion: AppCompatTextView by lazy { findViewById(R.id.toolbar_version) }
    private val collapsingToolbarLayout: CollapsingToolbarLayout by lazy { findViewById(R.id.toolbar_layout) }
    private val appBarLayout: AppBarLayout by lazy { findViewById(R.id.appBarLayout) }
    private val tagsRecyclerView: RecyclerView by lazy { findViewById(R.id.rv_tags) }
    private val cardsRecyclerView: RecyclerView by lazy { findViewById(R.id.rv_cards) }
    /**
     * Draws three placeholder rows of the card item layout over the cards list. It is created
     * lazily, so it first exists when showLoading emits.
     */
    private val toolsSkeleton: Skeleton by lazy { cardsRecyclerView.applySkeleton(R.layout.item_horizontal_card_view, 3) }
    /**
     * Starts with no cards and is filled by the contentCards collector; a tapped card's id and
     * type go to the view model through onToolClicked.
     */
    private val horizontalCardsAdapter: HorizontalCardsAdapter by lazy { HorizontalCardsAdapter(emptyArray(), onToolClicked()) }
    /**
     * Set only in setUpHeader, which runs again for each focusTopics emission.
     */
    private lateinit var tagsAdapter: FilteringPillsAdapter

    private fun onToolClicked() = { toolId: String, contentType: CardTypeShared -> contentViewModel.onContentClicked(toolId, contentType) }

    /**
     * If fromValue returns null, checkNotNull throws IllegalStateException with the raw value in
     * the message. A missing extra is passed to fromValue as an empty string.
     */
    private val contentCategoryType: ContentCategoryType by lazy {
        val categoryTypeVal = intent.getStringExtra(CONTENT_CATEGORY_TYPE_KEY) ?: ""
        checkNotNull(ContentCategoryType.fromValue(categoryTypeVal)) {
            "ContentCategoryType value is not supported: $categoryTypeVal"
        }
    }

    /**
     * The factory needs the category, so the first access to the view model also parses the intent
     * extra.
     */
    private val contentViewModel: ContentViewModel by viewModels {
        ContentViewModelFactory(contentCategoryType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        // Adds the top system-bar inset to the collapsed toolbar's minimum height and to the top
        // margins of the title and back button. For example, a 24px inset with a 56px
        // collapsedToolbarMinHeight gives 80px. Returning CONSUMED keeps the insets from being
        // sent on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main_view)) { _, inset ->
            inset.getInsets(WindowInsetsCompat.Type.systemBars()).top.let {
                collapsingToolbarLayout.minimumHeight = resources.getDimensionPixelSize(R.dimen.collapsedToolbarMinHeight) + it
                toolbarTitle.updateMargins(top = resources.getDimensionPixelSize(R.dimen.normal_size) + it)
                backBtn.updateMargins(top = resources.getDimensionPixelSize(R.dimen.normal_size) + it)
            }

            WindowInsetsCompat.CONSUMED
        }
        // The cards adapter is attached before the collectors start, so the first card list has
        // somewhere to go.
        setupUI()
        observeData()
        // Runs only on a fresh start. After a configuration change, the view model kept by
        // viewModels still holds its content, so no new fetch is made.
        if (savedInstanceState == null) {
            contentViewModel.refreshContent()
        }
    }

    private fun setupUI() {
        cardsRecyclerView.adapter = horizontalCardsAdapter
        cardsRecyclerView.layoutManager = LinearLayoutManager(this)
        backBtn.setOnClickListener { contentViewModel.backButtonClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Also runs right after the first onCreate, and again on return from any screen opened
        // from here.
        contentViewModel.refreshContentProgress()
    }

    private fun observeData() {
        lifecycleScope.launch {
            // This block runs only while the activity is resumed; it is cancelled on pause and
            // started again on resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                contentViewModel.showLoading.collect {
                    if (it) {
                        // The return skips showOriginal only for this emission; a later false
                        // value restores the list.
                        toolsSkeleton.showSkeleton()
                        return@collect
                    }
                    toolsSkeleton.showOriginal()
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                contentViewModel.contentCards.collectLatest {
                    // Each emitted list becomes an array and replaces the adapter's data.
                    horizontalCardsAdapter.setData(it.toTypedArray())
                }
            }
        }

        // The collector is suspended while the activity is below STARTED. Each topic list rebuilds
        // the header and creates a new tags adapter.
        lifecycleScope.launchWhenStarted {
            contentViewModel.focusTopics.collect {
                // The "all" pill always comes first, before the loaded focus topics
                setUpHeader(contentCategoryType, arrayOf("all") + it.toTypedArray(), onFocusTopicSelected())
            }
        }

        lifecycleScope.launchWhenStarted {
            contentViewModel.selectedFocusTopic.collect {
                // Marks the pill that matches the view model's selected topic in the current tags
                // adapter.
                tagsAdapter.setSelectedValue(it)
            }
        }

        lifecycleScope.launchWhenStarted {
            contentViewModel.actions.collect {
                // Tools and meditations both open the multi-step exercise screen with their id.
                // Any other action type is ignored.
                when (it) {
                    is ContentViewModel.Action.OpenTool -> openTool(it)
                    is ContentViewModel.Action.OpenProgram -> openProgram(this@ContentActivity, it)
                    is ContentViewModel.Action.OpenMeditation -> startMeditation(it.mediationId)
                    is ContentViewModel.Action.OpenModule -> openModule(it.moduleId)
                    is ContentViewModel.Action.BackPressed -> onBackPressed()
                    else -> {}
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            contentViewModel.errorCode.collect {
                // Each error code becomes a short toast whose text comes from ErrorMessages.
                Toast.makeText(
                    this@ContentActivity,
                    ErrorMessages.getText(this@ContentActivity, it),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    private fun openModule(moduleId: String) {
        startActivity(ModuleContentActivity.getIntentForModule(this, moduleId))
    }

    private fun openProgram(
        context: ContentActivity,
        action: ContentViewModel.Action.OpenProgram,
    ) {
        startActivity(ProgramEntryActivity.getIntent(context, action.programId))
    }

    private fun openTool(action: ContentViewModel.Action.OpenTool) {
        startActivity(MultiStepExerciseBaseActivity.getIntent(this, action.toolId))
    }

    /**
     * Meditations use the same exercise screen as tools and differ only in the id passed.
     */
    private fun startMeditation(exerciseId: String) {
        startActivity(MultiStepExerciseBaseActivity.getIntent(this, exerciseId))
    }

    /**
     * Pill taps go to the view model, which then reports the selection back through
     * selectedFocusTopic.
     */
    private fun onFocusTopicSelected() = { focusTopic: String -> contentViewModel.onFocusTopicSelected(focusTopic) }

    private fun setUpHeader(
        contentType: ContentCategoryType,
        focusTopics: Array<String>,
        onFocusTopicSelected: (String) -> Unit,
    ) {
        // Each category reads its title and subtitle from the shared string resources, and both
        // are turned into text with toString below.
        val (title: Any?, subTitle: Any?) =
            when (contentType) {
                ContentCategoryType.Reflection ->
                    Pair(
                        Platform().getString(SharedRes.strings.content_type_subpage_reflection_title),
                        Platform().getString(SharedRes.strings.content_type_subpage_reflection_description),
                    )

                ContentCategoryType.Meditation -> {
                    Pair(
                        Platform().getString(
                            SharedRes.strings.content_type_subpage_meditation_title,
                        ),
                        Platform().getString(
                            SharedRes.strings.content_type_subpage_meditation_description,
                        ),
                    )
                }

                is ContentCategoryType.Lesson ->
                    Pair(
                        Platform().getString(SharedRes.strings.content_type_subpage_lesson_title),
                        Platform().getString(SharedRes.strings.content_type_subpage_lesson_description),
                    )

                else -> Pair(0, 0)
            }
        toolbarTitle.text = title.toString()
        toolbarSubtitle.text = subTitle.toString()
        // Every call builds a new adapter for the given topics and puts it on the tags list in
        // place of the old one.
        tagsAdapter =
            FilteringPillsAdapter(
                focusTopics,
                FocusTopicStore,
                onFocusTopicSelected,
                R.layout.item_category_tag_view,
            )
        tagsRecyclerView.adapter = tagsAdapter
        tagsAdapter.setValues(focusTopics)
    }
}
