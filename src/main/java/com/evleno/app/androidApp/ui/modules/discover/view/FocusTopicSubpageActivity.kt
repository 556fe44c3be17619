/*
 * Shows one focus topic's content as a vertical list of cards, a row of filter pills and an
 * optional roundtables list, with the topic read from the launching intent. The activity builds
 * its adapters first and then collects the view model's flows, so each emission updates one
 * adapter, a skeleton or a view's visibility. Clicks on cards, pills, roundtables and the back
 * button go to the view model. The view model answers through its actions flow, which this
 * activity turns into navigation or finish().
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.applySkeleton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.adapter.HorizontalCardsAdapter
import com.evleno.app.androidApp.ui.modules.content.model.ContentCategoryTypeStore
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.androidApp.ui.modules.content.view.program.ProgramEntryActivity
import com.evleno.app.androidApp.ui.modules.roundtables.adapter.RoundtablesAdapter
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesEventsActivity
import com.evleno.app.androidApp.ui.shared.adapter.FilteringPillsAdapter
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.viewModel.content.FocusTopicSubpageViewModel
import com.evleno.app.shared.viewModel.content.FocusTopicSubpageViewModel.Action
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Callers should build the launching intent with getIntent so that the focus extra is present in
 * the form focusTopic expects.
 */
class FocusTopicSubpageActivity : AppCompatActivity() {

    /**
     * Read only when the view model factory first runs, and that happens on the first real view
     * model access in setupUi, when the title is set. An extra that Focus.fromValue cannot map
     * makes onCreate throw there.
     */
    private val focusTopic: Focus by lazy {
        val topicText = intent.getStringExtra(KEY_FOCUS_TOPIC).toString()
        Focus.fromValue(topicText)
            ?: throw Exception("FocusTopicSubpageActivity should be initialized with one existing focusTopic: Focus")
    }

    /**
     * The factory receives the parsed topic, so the view model is scoped to one focus for the
     * activity's lifetime.
     */
    private val focusTopicSubpageViewModel by viewModels<FocusTopicSubpageViewModel>(factoryProducer = {
        FocusTopicSubpageViewModelFactory(focusTopic)
    })

    /**
     * Built lazily on the first loading emission, after the layout is set. The number is how many
     * placeholder rows the skeleton shows: three card rows here, one roundtable row and three
     * pills below.
     */
    private val cardsSkeleton by lazy {
        searchResultRv.applySkeleton(
            R.layout.item_horizontal_card_view,
            3,
        )
    }
    private val roundtablesSkeleton by lazy {
        roundtablesRv.applySkeleton(
            R.layout.item_roundtable_card_skeleton,
            1,
        )
    }
    private val categoriesSkeleton by lazy {
        filteringPillsRv.applySkeleton(
            R.layout.item_category_tag_view,
            3,
        )
    }

    /**
     * Roundtable clicks only report the id to the view model; navigation happens later, when the
     * matching action is collected.
     */
    private val roundtablesAdapter: RoundtablesAdapter by lazy {
        RoundtablesAdapter { roundtableId ->
            focusTopicSubpageViewModel.onRoundtableClicked(roundtableId)
        }
    }

    /**
     * These lazy view lookups must not be read before setContentView in onCreate, or findViewById
     * has no layout to search.
     */
    private val searchResultTv by lazy {
        findViewById<AppCompatTextView>(R.id.txt_search_term_title)
    }

    private val searchResultRv by lazy {
        findViewById<RecyclerView>(R.id.rv_search_result)
    }
    private val filteringPillsRv by lazy {
        findViewById<RecyclerView>(R.id.rv_content_types)
    }
    private val backButton by lazy {
        findViewById<AppCompatImageButton>(R.id.button_back)
    }
    private val roundtablesRv by lazy {
        findViewById<RecyclerView>(R.id.rv_roundtables)
    }

    /**
     * Both adapters are assigned in setupUi, which onCreate calls before observeData, so the
     * collectors never see them uninitialised.
     */
    private lateinit var horizontalCardsAdapter: HorizontalCardsAdapter
    private lateinit var contentTypesAdapter: FilteringPillsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_focus_topic_subpage)
        setupUi()
        observeData()
    }

    /**
     * The callbacks handed to the adapters capture the view model but do not touch it yet, so the
     * first access that creates it is the title assignment.
     */
    private fun setupUi() {
        setUpCardsAdapter()
        setUpFilteringAdapter()
        searchResultTv.text = focusTopicSubpageViewModel.title
        backButton.setOnClickListener {
            focusTopicSubpageViewModel.onBackPressed()
        }
        roundtablesRv.adapter = roundtablesAdapter
    }

    private fun setUpFilteringAdapter() {
        // Starts with no pills and is filled later by the filteringCategories flow. The selected
        // pill is driven separately by selectedCategory.
        contentTypesAdapter = FilteringPillsAdapter(
            emptyArray(),
            ContentCategoryTypeStore,
            { clickedTag ->
                focusTopicSubpageViewModel.onFilterContentType(clickedTag)
            },
            R.layout.item_category_tag_view,
        )
        filteringPillsRv.adapter = contentTypesAdapter
        // The pills scroll sideways, unlike the vertical card list below.
        filteringPillsRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun setUpCardsAdapter() {
        // Starts empty and is refilled on every items emission; the click callback comes from
        // onCardClicked.
        horizontalCardsAdapter = HorizontalCardsAdapter(
            emptyArray(),
            onCardClicked()
        )
        searchResultRv.adapter = horizontalCardsAdapter
        searchResultRv.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Each block runs in its own coroutine, restarts every time the activity resumes and is
     * cancelled when it pauses, so views are only touched while the activity is in the foreground.
     */
    private fun observeData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                focusTopicSubpageViewModel.items.collect { cards ->
                    horizontalCardsAdapter.setData(cards.toTypedArray())
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                focusTopicSubpageViewModel.roundtables.collectLatest { roundtables ->
                    roundtablesAdapter.updateRoundtableList(roundtables)
                }
            }
        }
        lifecycleScope.launch {
            // Visibility follows the flag, and gone also frees the list's layout space, so the
            // other views can move up when roundtables are hidden.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                focusTopicSubpageViewModel.showRoundtables.collectLatest { showRoundtables ->
                    if (showRoundtables) {
                        roundtablesRv.visible()
                    } else {
                        roundtablesRv.gone()
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                focusTopicSubpageViewModel.filteringCategories.collect { contentCategories ->
                    contentTypesAdapter.setData(contentCategories.toTypedArray())
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                focusTopicSubpageViewModel.roundtables.collect { roundTables ->
                    println("ROUNDATBLES$roundTables")
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // All three skeletons switch together. For example, true covers cards, pills and
                // roundtables with placeholders, and false restores the real lists in all three.
                focusTopicSubpageViewModel.showLoading.collect { shouldDisplayLoading ->
                    if (shouldDisplayLoading) {
                        cardsSkeleton.showSkeleton()
                        categoriesSkeleton.showSkeleton()
                        roundtablesSkeleton.showSkeleton()
                    } else {
                        cardsSkeleton.showOriginal()
                        categoriesSkeleton.showOriginal()
                        roundtablesSkeleton.showOriginal()
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Keeps the highlighted pill in line with the view model's state, so a tap is only
                // shown as selected once the view model emits it back.
                focusTopicSubpageViewModel.selectedCategory.collect { category ->
                    contentTypesAdapter.setSelectedValue(category)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Clicks reach the screen only through this flow, so navigation happens while the
                // activity is resumed. A roundtable click is mapped onto the same routing as a
                // card of type Roundtable.
                focusTopicSubpageViewModel.actions.collect {
                    when (it) {
                        is Action.OnItemClicked -> {
                            openViewAccordingToCard(it.cardType, it.itemId)
                        }
                        is Action.OnRoundtableClicked -> {
                            openViewAccordingToCard(CardTypeShared.Roundtable, it.roundtableId)
                        }
                        is Action.BackPressed -> {
                            finish()
                        }
                        is Action.HideRoundtables -> {}
                    }
                }
            }
        }
    }

    /**
     * Swaps the adapter's (itemId, cardType) order into the view model's (cardType, itemId) order.
     */
    private fun onCardClicked(): (String, CardTypeShared) -> Unit {
        return { itemId, cardType ->
            focusTopicSubpageViewModel.onItemClicked(cardType, itemId)
        }
    }

    /**
     * Picks the destination screen from the card type and passes the id under the name that
     * screen's getIntent expects. Any type not listed falls to else and does nothing.
     */
    private fun openViewAccordingToCard(cardType: CardTypeShared, contentId: String) {
        when (cardType) {
            CardTypeShared.Program -> {
                startActivity(
                    ProgramEntryActivity.getIntent(
                        context = this@FocusTopicSubpageActivity,
                        trainingId = contentId
                    )
                )
            }
            // Tools and meditations both open the multi-step exercise screen with the content id
            // as the exercise id.
            CardTypeShared.Tool,
            CardTypeShared.Meditation -> {
                startActivity(
                    MultiStepExerciseBaseActivity.getIntent(
                        context = this@FocusTopicSubpageActivity,
                        exerciseId = contentId
                    )
                )
            }
            CardTypeShared.Module -> {
                startActivity(
                    ModuleContentActivity.getIntentForModule(
                        context = this@FocusTopicSubpageActivity,
                        moduleId = contentId
                    )
                )
            }
            CardTypeShared.Roundtable -> {
                startActivity(
                    RoundtablesEventsActivity.getIntent(
                        context = this@FocusTopicSubpageActivity,
                        roundtableId = contentId,
                    )
                )
                // Called right after startActivity so that the new screen slides in from the right
                // while this one stays in place.
                overridePendingTransition(R.anim.slide_in_right, R.anim.hold_still)
            }
            else -> Unit
        }
    }

    companion object {
        /**
         * Shared by getIntent and focusTopic, so both sides of the extra use the same key.
         */
        private const val KEY_FOCUS_TOPIC = "KEY_FOCUS_TOPIC"

        /**
         * Stores the focus as its value string, which focusTopic turns back into a Focus with
         * Focus.fromValue.
         */
        fun getIntent(context: Context, focus: Focus): Intent {
            return Intent(context, FocusTopicSubpageActivity::class.java).apply {
                putExtra(KEY_FOCUS_TOPIC, focus.value)
            }
        }
    }
}
