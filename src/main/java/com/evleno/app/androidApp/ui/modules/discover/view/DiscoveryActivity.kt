/*
 * Drives the discover screen: a search bar, a row of focus-topic pills, header cards and twelve
 * card carousels, each fed by its own flow from DiscoveryViewModel. onCreate first builds the
 * views and adapters, then obtains the view model, starts collectors that run only while the
 * activity is resumed, and reports that the page was opened. Clicks and searches go to the view
 * model, which replies on its actions flow; ActionsCollector turns those replies into navigation,
 * partly through openViewAccordingToCard. A window-insets listener keeps the toolbar, bottom
 * navigation and content clear of the system bars.
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.BaseActivity
import com.evleno.app.androidApp.ui.components.utils.updateMargins
import com.evleno.app.androidApp.ui.modules.content.adapter.VerticalCardsAdapter
import com.evleno.app.androidApp.ui.modules.content.model.FocusTopicStore
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.androidApp.ui.modules.content.view.program.ProgramEntryActivity
import com.evleno.app.androidApp.ui.shared.adapter.FilteringPillsAdapter
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.viewModel.DiscoveryViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import dev.icerock.moko.mvvm.flow.CStateFlow
import kotlinx.coroutines.launch

/**
 * Extra key for the search keyword sent to SearchResultActivity, both from this activity's search
 * field and from ActionsCollector.
 */
const val KEY_SEARCH_VALUE = "keyword"

class DiscoveryActivity : BaseActivity() {

    private lateinit var adapterPopularTopicsAdapter: FilteringPillsAdapter
    /**
     * Each carousel has one adapter. All are created in initialiseRecyclerViews and later filled
     * by CarouselCollector. They must exist before observeCarousels reads them, or the lateinit
     * access throws.
     */
    private lateinit var focusTopic1Adapter: VerticalCardsAdapter
    private lateinit var focusTopic2Adapter: VerticalCardsAdapter
    private lateinit var continueAdapter: VerticalCardsAdapter
    private lateinit var newReleasesAdapter: VerticalCardsAdapter
    private lateinit var toolsAdapter: VerticalCardsAdapter
    private lateinit var modulesAdapter: VerticalCardsAdapter
    private lateinit var programsAdapter: VerticalCardsAdapter
    private lateinit var topic1RemainingAdapter: VerticalCardsAdapter
    private lateinit var topic2RemainingAdapter: VerticalCardsAdapter
    private lateinit var topic3RemainingAdapter: VerticalCardsAdapter
    private lateinit var topic4RemainingAdapter: VerticalCardsAdapter
    private lateinit var otherAdapter: VerticalCardsAdapter
    /**
     * Assigned in observeData. The listeners set up earlier in setupUi read it only when they
     * fire, which happens after onCreate has assigned it.
     */
    lateinit var viewModel: DiscoveryViewModel

    override val layoutId = R.layout.activity_discover

    override val bottomNavigationMenuItemId = R.id.action_discover

    /**
     * Views are looked up on first access, so none of them may be touched before the layout has
     * been set.
     */
    private val searchBarEditText: AppCompatEditText by lazy { findViewById(R.id.edit_text_search_bar) }
    private val popularTopicsRecyclerView: RecyclerView by lazy { findViewById(R.id.rv_popular_topics) }
    private val rvTopic1: RecyclerView by lazy { findViewById(R.id.rv_discovery_topic1) }
    private val rvTopic2: RecyclerView by lazy { findViewById(R.id.rv_discovery_topic2) }
    private val rvContinue: RecyclerView by lazy { findViewById(R.id.rv_discovery_continue) }
    private val rvNewReleases: RecyclerView by lazy { findViewById(R.id.rv_discovery_new_releases) }
    private val rvTools: RecyclerView by lazy { findViewById(R.id.rv_discovery_tools) }
    private val rvModules: RecyclerView by lazy { findViewById(R.id.rv_discovery_modules) }
    private val rvPrograms: RecyclerView by lazy { findViewById(R.id.rv_discovery_programs) }
    private val rvRemainingTopic1: RecyclerView by lazy { findViewById(R.id.rv_topic1_remaining) }
    private val rvRemainingTopic2: RecyclerView by lazy { findViewById(R.id.rv_topic2_remaining) }
    private val rvRemainingTopic3: RecyclerView by lazy { findViewById(R.id.rv_topic3_remaining) }
    private val rvRemainingTopic4: RecyclerView by lazy { findViewById(R.id.rv_topic4_remaining) }
    /**
     * Internal so that LoadingCollector can switch between the skeleton and the original content.
     */
    internal val shelvesSkeletonLayout: SkeletonLayout by lazy {
        findViewById(
            R.id.skeleton_container_shelves,
        )
    }
    private val rvOther: RecyclerView by lazy { findViewById(R.id.rv_discovery_other) }
    private val toolbarTitle: TextView by lazy { findViewById(R.id.toolbar_title) }
    private val contentLayout: LinearLayoutCompat by lazy { findViewById(R.id.ll_content) }

    private val tvTitleTopic1: AppCompatTextView by lazy { findViewById(R.id.tv_topic1_title) }
    private val tvTitleTopic2: AppCompatTextView by lazy { findViewById(R.id.tv_topic2_title) }
    private val tvContinue: AppCompatTextView by lazy { findViewById(R.id.tv_continue_title) }
    private val tvTitleNewReleases: AppCompatTextView by lazy { findViewById(R.id.tv_new_releases_title) }
    private val tvTitleTools: AppCompatTextView by lazy { findViewById(R.id.tv_tools_title) }
    private val tvTitleModules: AppCompatTextView by lazy { findViewById(R.id.tv_modules_title) }
    private val tvTitlePrograms: AppCompatTextView by lazy { findViewById(R.id.tv_programs_title) }
    private val tvTitleTopic1Remaining: AppCompatTextView by lazy { findViewById(R.id.tv_topic1_remainining_title) }
    private val tvTitleTopic2Remaining: AppCompatTextView by lazy { findViewById(R.id.tv_topic2_remainining_title) }
    private val tvTitleTopic3Remaining: AppCompatTextView by lazy { findViewById(R.id.tv_topic3_remainining_title) }
    private val tvTitleTopic4Remaining: AppCompatTextView by lazy { findViewById(R.id.tv_topic4_remainining_title) }
    private val tvTitleOther: AppCompatTextView by lazy { findViewById(R.id.tv_topic_other_title) }

    private val toolsButton: LinearLayout by lazy { findViewById(R.id.card_tools) }
    private val skillsButton: LinearLayout by lazy { findViewById(R.id.card_skills) }
    private val meditationsButton: LinearLayout by lazy { findViewById(R.id.card_meditations) }
    private val learnMore: LinearLayout by lazy { findViewById(R.id.btn_learn_more) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the system bar insets: the top inset pushes the toolbar title down, and the bottom
        // inset lifts the navigation view and adds to the content's bottom margin. For example, a
        // 48px bottom bar and a huge_size of 100px give the content a bottom margin of 148px.
        // Returning CONSUMED stops the insets from being passed on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_view)) { _, insets ->
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val bottomBar = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom

            toolbarTitle.updateMargins(top = statusBar)
            navigationView.updateMargins(bottom = bottomBar)
            contentLayout.updateMargins(bottom = resources.getDimensionPixelSize(R.dimen.huge_size) + bottomBar)

            WindowInsetsCompat.CONSUMED
        }

        // setupUi must run before observeData, because observeCarousels hands the adapters created
        // in initialiseRecyclerViews to their collectors.
        setupUi()
        observeData()
        // Called here on creation and again in onRestart. Coming back from another activity
        // therefore counts as a new opening, while the first start reports only once.
        viewModel.onDiscoverPageOpened()
    }

    override fun onRestart() {
        super.onRestart()
        viewModel.onDiscoverPageOpened()
    }

    private fun observeData() {
        // ViewModelProvider returns the same instance across configuration changes, so the view
        // model's state outlives a recreated activity.
        viewModel = ViewModelProvider(this)[DiscoveryViewModel::class.java]

        observeIsLoading()
        observeActions()
        observeCarousels()
    }

    private fun setupUi() {
        setListenerClearIcon()
        // The field starts empty, so only the search icon on the left is shown.
        setClearIconVisibility(true)
        setListenerSearchText()
        initialiseRecyclerViews()
        setHeaderCardClickListeners()
    }

    /**
     * The three subpage cards don't navigate themselves. They call the view model, and navigation
     * follows from the actions it emits. Learn more opens a dialog locally.
     */
    private fun setHeaderCardClickListeners() {
        toolsButton.setOnClickListener {
            viewModel.openToolsSubpage()
        }

        skillsButton.setOnClickListener {
            viewModel.openSkillsSubpage()
        }

        meditationsButton.setOnClickListener {
            viewModel.openMeditationsSubpage()
        }

        learnMore.setOnClickListener {
            showCustomLearnMoreDialog()
        }
    }

    private fun initialiseRecyclerViews() {

        popularTopicsRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Pill labels are the value strings of all focus topics. A click maps the label back
        // through Focus.fromValue and calls error() if no topic matches it.
        val focusTopics = Focus.allFocusTopics.map { it.value }
        adapterPopularTopicsAdapter = FilteringPillsAdapter(focusTopics.toTypedArray(), FocusTopicStore, onItemClicked = {
                item ->
            val focus = Focus.fromValue(item) ?: error("Unhandled focus topic: $item")

            viewModel.onFocusClick(focus)
        },
            R.layout.item_category_tag_view,)
        popularTopicsRecyclerView.adapter = adapterPopularTopicsAdapter

        // Every carousel adapter starts with an empty list and uses the same click handler, which
        // forwards to the view model.
        focusTopic1Adapter = initializeContentAdapter()
        focusTopic2Adapter = initializeContentAdapter()
        continueAdapter = initializeContentAdapter()
        newReleasesAdapter = initializeContentAdapter()
        toolsAdapter = initializeContentAdapter()
        modulesAdapter = initializeContentAdapter()
        programsAdapter = initializeContentAdapter()
        topic1RemainingAdapter = initializeContentAdapter()
        topic2RemainingAdapter = initializeContentAdapter()
        topic3RemainingAdapter = initializeContentAdapter()
        topic3RemainingAdapter = initializeContentAdapter()
        topic4RemainingAdapter = initializeContentAdapter()
        otherAdapter = initializeContentAdapter()

        rvTopic1.adapter = focusTopic1Adapter
        rvTopic2.adapter = focusTopic2Adapter
        rvNewReleases.adapter = newReleasesAdapter
        rvContinue.adapter = continueAdapter
        rvTools.adapter = toolsAdapter
        rvModules.adapter = modulesAdapter
        rvPrograms.adapter = programsAdapter
        rvRemainingTopic1.adapter = topic1RemainingAdapter
        rvRemainingTopic2.adapter = topic2RemainingAdapter
        rvRemainingTopic3.adapter = topic3RemainingAdapter
        rvRemainingTopic4.adapter = topic4RemainingAdapter
        rvOther.adapter = otherAdapter
    }

    private fun setListenerSearchText() {
        searchBarEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank text, including text that is only whitespace, shows the search icon alone.
                // Any other text adds the clear icon on the right.
                if (s.isNullOrBlank()) {
                    setClearIconVisibility(true)
                } else {
                    setClearIconVisibility(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Only the keyboard's search action opens results, and it passes the field's raw text,
        // even when that text is empty. Returning true marks the action as handled; false leaves
        // every other action to the default handling.
        searchBarEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val intent = Intent(this, SearchResultActivity::class.java)
                intent.putExtra(
                    KEY_SEARCH_VALUE,
                    searchBarEditText.text.toString(),
                )
                startActivity(intent)
                true
            } else {
                false
            }
        }
    }

    // show a clear icon based on the visibility of the text
    private fun setClearIconVisibility(isInvisible: Boolean) {
        // A true argument hides the clear icon, so only the left search drawable is set. A false
        // argument also sets the clear drawable at index 2, the end position, which the touch
        // listener checks for.
        if (isInvisible) {
            searchBarEditText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_discover_off,
                ),
                null,
                null,
                null,
            )
        } else {
            searchBarEditText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_discover_off,
                ),
                null,
                ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_clear_search_text,
                ),
                null,
            )
        }
    }

    private fun setListenerClearIcon() {
        // Hit-tests a finger lift against the compound drawables. The right drawable at index 2
        // exists only while the text is not blank. A lift whose raw x is at least the field's
        // right edge minus that icon's width clears the text; with the right edge at 1000 and a
        // 40px icon, lifts from 960 on count. A lift at or left of compoundPaddingStart, where the
        // search icon sits, sends the current text to onKeyWordSearch.
        searchBarEditText.setOnTouchListener { _, event ->
            if (searchBarEditText.compoundDrawables.getOrNull(2) != null) {
                if (event?.action == MotionEvent.ACTION_UP &&
                    (event.rawX >= (searchBarEditText.right - searchBarEditText.compoundDrawables[2].bounds.width()))
                ) {
                    // Clearing the text triggers onTextChanged with blank text, which removes the
                    // clear icon again.
                    searchBarEditText.setText("")
                    return@setOnTouchListener true
                }
            }

            if (searchBarEditText.compoundDrawables.getOrNull(0) != null) {
                if (event?.action == MotionEvent.ACTION_UP &&
                    (event.rawX <= searchBarEditText.compoundPaddingStart)
                ) {
                    viewModel.onKeyWordSearch(searchBarEditText.text.toString())
                    return@setOnTouchListener true
                }
            }
            // Returning false lets the field handle the touch itself, so focus and cursor
            // placement keep working.
            return@setOnTouchListener false
        }
    }

    private fun initializeContentAdapter(): VerticalCardsAdapter = VerticalCardsAdapter(emptyList(), onItemClicked = onCardClicked())

    /**
     * Passes each card click on with the card id, card type and shelf type unchanged.
     */
    private fun onCardClicked(): (String, CardTypeShared, ShelfType) -> Unit = { cardId, contentType, shelfType ->
        viewModel.onCardClicked(cardId, contentType, shelfType)
    }

    /**
     * Each call binds one flow to its own title, list and adapter and launches a separate
     * coroutine for it. Mixing up the arguments would draw one shelf's data into another shelf's
     * views.
     */
    private fun observeCarousels() {
        observeDataForCarousel(viewModel.focusTopicData1, tvTitleTopic1, rvTopic1, focusTopic1Adapter)
        observeDataForCarousel(viewModel.focusTopicData2, tvTitleTopic2, rvTopic2, focusTopic2Adapter)
        observeDataForCarousel(viewModel.contentInProgress, tvContinue, rvContinue, continueAdapter)
        observeDataForCarousel(viewModel.newReleases, tvTitleNewReleases, rvNewReleases, newReleasesAdapter)
        observeDataForCarousel(viewModel.toolsData, tvTitleTools, rvTools, toolsAdapter)
        observeDataForCarousel(viewModel.modulesData, tvTitleModules, rvModules, modulesAdapter)
        observeDataForCarousel(viewModel.programsData, tvTitlePrograms, rvPrograms, programsAdapter)
        observeDataForCarousel(viewModel.stressTopicData, tvTitleTopic1Remaining, rvRemainingTopic1, topic1RemainingAdapter)
        observeDataForCarousel(viewModel.selfDevelopmentTopicData, tvTitleTopic2Remaining, rvRemainingTopic2, topic2RemainingAdapter)
        observeDataForCarousel(viewModel.anxietyTopicData, tvTitleTopic3Remaining, rvRemainingTopic3, topic3RemainingAdapter)
        observeDataForCarousel(viewModel.productivityTopicData, tvTitleTopic4Remaining, rvRemainingTopic4, topic4RemainingAdapter)
        observeDataForCarousel(viewModel.otherTopicData, tvTitleOther, rvOther, otherAdapter)
    }

    private fun observeActions() {
        // repeatOnLifecycle starts collecting when the activity reaches RESUMED, cancels
        // collection when it drops below that state, and starts again on the next resume. Actions
        // are therefore handled only while this screen is in front.
        lifecycleScope.launch {
            repeatOnLifecycle(
                Lifecycle.State.RESUMED,
            ) {
                collectActions(this@DiscoveryActivity)
            }
        }
    }

    private fun showCustomLearnMoreDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        // Inflated with a null parent because the dialog supplies its own container once setView
        // is called.
        val dialogView = inflater.inflate(R.layout.item_modal_dialog_discovery, null)
        val cancelBtn = dialogView.findViewById<android.view.View>(R.id.btn_cancel) as AppCompatButton

        builder.setView(dialogView)
        val dialog = builder.create()
        setCancelBtnListener(cancelBtn, dialog)
        dialog.show()
        // Reported to the view model after the dialog is on screen.
        viewModel.learnMorePageOpened()
    }

    private fun setCancelBtnListener(
        cancelBtn: AppCompatButton,
        dialog: AlertDialog,
    ) {
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * When not loading, this also hides the whole skeleton container, in addition to switching it
     * back to the original content. Like the other collectors, it runs only while the activity is
     * resumed.
     */
    private fun observeIsLoading() {
        lifecycleScope.launch {
            repeatOnLifecycle(
                Lifecycle.State.RESUMED,
            ) {
                viewModel.showLoading.collect { isLoading ->
                    if (isLoading) {
                        shelvesSkeletonLayout.isVisible = true
                        shelvesSkeletonLayout.showSkeleton()
                    } else {
                        shelvesSkeletonLayout.isVisible = false
                        shelvesSkeletonLayout.showOriginal()
                    }
                }
            }
        }
    }

    /**
     * Internal so that ActionsCollector can call it when the view model asks to open a card.
     */
    internal fun openViewAccordingToCard(
        cardType: CardTypeShared,
        contentId: String,
    ) {
        // Programs, modules, meditations and tools each open their own screen with the content id.
        // Any other card type opens nothing here.
        if (cardType == CardTypeShared.Program) {
            startActivity(
                ProgramEntryActivity.getIntent(
                    this,
                    contentId,
                ),
            )
        } else if (cardType == CardTypeShared.Module) {
            startActivity(
                ModuleContentActivity.getIntentForModule(
                    this,
                    contentId,
                ),
            )
        } else if (cardType == CardTypeShared.Meditation || cardType == CardTypeShared.Tool) {
            startActivity(
                MultiStepExerciseBaseActivity.getIntent(
                    this,
                    contentId,
                ),
            )
        }
    }

    /**
     * Wraps collectCarousel in the activity's lifecycle scope, so each carousel updates only while
     * the screen is resumed and is refreshed from its state flow on every resume.
     */
    private fun observeDataForCarousel(
        carouselData: CStateFlow<ContentCardsShelf>,
        tvCarouselTitle: AppCompatTextView,
        carouselRecyclerView: RecyclerView,
        adapter: VerticalCardsAdapter,
    ) {
        lifecycleScope.launch {
            this@DiscoveryActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectCarousel(carouselData, adapter, tvCarouselTitle, carouselRecyclerView)
            }
        }
    }

    companion object {
        fun getIntent(context: Context) =
            Intent(context, DiscoveryActivity::class.java).apply {
                // NEW_TASK together with CLEAR_TASK starts this activity as the root of a fresh
                // task and finishes every activity already in it, so back does not return to
                // earlier screens.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
    }
}
