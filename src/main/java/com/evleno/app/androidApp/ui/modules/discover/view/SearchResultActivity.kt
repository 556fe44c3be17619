/*
 * Shows discovery search results for a keyword and lets the user refine the search, filter by
 * content type and open a result. onCreate inflates the layout, wires the adapters and search bar
 * listeners, then subscribes to the DiscoveryResultViewModel's flows, which feed the lists,
 * loading skeletons, empty state and title. Input mostly flows one way. Clicks and searches are
 * handed to the view model, and the screen reacts to what comes back on its actions flow, such as
 * opening a card's screen or going back. A keyboard search restarts the activity, while taps on
 * the search icon pass the new text to the same view model.
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.Skeleton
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
import com.evleno.app.shared.viewModel.DiscoveryResultViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SearchResultActivity : AppCompatActivity() {
    /**
     * Both lateinit adapters are assigned during setupUi, which onCreate runs before observeData,
     * so the collectors never reach them uninitialized.
     */
    private lateinit var horizontalCardsAdapter: HorizontalCardsAdapter
    private lateinit var contentTypesAdapter: FilteringPillsAdapter
    /**
     * The view model is created lazily on first access, and only then is initKeyword read and
     * passed to the factory. viewModels keeps the same instance across configuration changes, so
     * the factory's keyword only matters on the first creation.
     */
    val searchResultViewModel: DiscoveryResultViewModel by viewModels {
        DiscoveryResultViewModelFactory(initKeyword)
    }

    /**
     * A missing "keyword" extra turns into an empty string,
     * so this value is never null.
     */
    private val initKeyword: String by lazy { intent.getStringExtra(KEY_SEARCH_VALUE).orEmpty() }
    /**
     * These view lookups are lazy and resolve on first use, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    val searchBarEt: AppCompatEditText by lazy { findViewById(R.id.edit_text_search_bar) }
    private val cancelBtn: AppCompatButton by lazy { findViewById(R.id.cancel_button) }
    val searchResultTv: AppCompatTextView by lazy { findViewById(R.id.txt_search_term_title) }

    private val roundtablesRv: RecyclerView by lazy { findViewById(R.id.rv_roundtables) }
    private val searchResultRv: RecyclerView by lazy { findViewById(R.id.rv_search_result) }
    val noResultIv: AppCompatImageView by lazy { findViewById(R.id.image_no_results_found) }
    val noResultTv: AppCompatTextView by lazy { findViewById(R.id.txt_no_results_found) }
    val filteringPillsRv: RecyclerView by lazy { findViewById(R.id.rv_content_types) }
    /**
     * Each skeleton overlays its list with placeholder rows built from the item layout: four card
     * rows here and three category pills below. Both are toggled by the showLoading flow.
     */
    val cardsSkeleton: Skeleton by lazy { searchResultRv.applySkeleton(R.layout.item_horizontal_card_view, 4) }
    val categoriesSkeleton: Skeleton by lazy { filteringPillsRv.applySkeleton(R.layout.item_category_tag_view, 3) }

    /**
     * Roundtable taps do not navigate directly. They report the id to the view model as a
     * Roundtable card, and navigation follows from the action it emits.
     */
    val roundtablesAdapter: RoundtablesAdapter by lazy {
        RoundtablesAdapter { roundtableId ->
            searchResultViewModel.onItemClicked(CardTypeShared.Roundtable, roundtableId)
        }
    }

    /**
     * Order matters here. The layout comes first so the lazy view lookups succeed, then setupUi
     * runs so both adapters exist before observeData starts collecting into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_results)
        setupUi()
        observeData()
    }

    private fun setupUi() {
        roundtablesRv.adapter = roundtablesAdapter
        setUpCardsAdapter()
        setUpFilteringAdapter()
        // Starting with the clear icon hidden also installs the search icon as the start drawable,
        // which the touch listener checks for.
        setClearIconVisibility(true)
        setListenerClearIcon()
        setListenerSearchText()
        // Cancel goes through the view model, and the activity only closes when a BackPressed
        // action comes back.
        cancelBtn.setOnClickListener { searchResultViewModel.onBackPressed() }
    }

    private fun setUpFilteringAdapter() {
        // The pills start empty and are filled from filteringCategories. A pill tap sends its
        // value to onFilterContentType, and the highlighted pill follows selectedCategory rather
        // than changing locally.
        contentTypesAdapter = FilteringPillsAdapter(
            emptyArray(),
            ContentCategoryTypeStore,
            { searchResultViewModel.onFilterContentType(it)},
            R.layout.item_category_tag_view
        )
        filteringPillsRv.adapter = contentTypesAdapter
        filteringPillsRv.layoutManager =LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }
    private fun setUpCardsAdapter() {
        // Cards start empty until the items flow emits.
        horizontalCardsAdapter = HorizontalCardsAdapter(emptyArray(), onCardClicked())
        searchResultRv.adapter = horizontalCardsAdapter
        searchResultRv.layoutManager = LinearLayoutManager(this)
    }


    /**
     * Each flow gets its own coroutine, so one long-running collector does not block the others.
     * repeatOnLifecycle(RESUMED) starts collection when the activity resumes, cancels it when it
     * pauses and restarts it on the next resume, so views are only updated while the screen is in
     * the foreground.
     */
    private fun observeData() {
        with(lifecycleScope) {
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // collectLatest cancels the handling of a previous list if a newer one arrives
                    // first.
                    searchResultViewModel.roundtables.collectLatest { roundtables ->
                        roundtablesAdapter.updateRoundtableList(roundtables)
                    }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    searchResultViewModel.items.collect { items ->
                        horizontalCardsAdapter.setData(items.toTypedArray())
                    }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // The empty-state views and the pills/title views are always shown as opposite
                    // groups. True shows the no-results image and text and hides the pills and
                    // title, and false does the reverse.
                    searchResultViewModel.showNoResults.collect { showNoResultsFound ->
                        if (showNoResultsFound) {
                            noResultIv.visible()
                            noResultTv.visible()
                            filteringPillsRv.gone()
                            searchResultTv.gone()
                        } else {
                            noResultIv.gone()
                            noResultTv.gone()
                            filteringPillsRv.visible()
                            searchResultTv.visible()
                        }
                    }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    searchResultViewModel.filteringCategories.collect { categories ->
                        contentTypesAdapter.setData(categories.toTypedArray())
                    }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // Both lists switch to their skeletons together and return to their real
                    // content together.
                    searchResultViewModel.showLoading.collect { showLoading ->
                        if (showLoading) {
                            cardsSkeleton.showSkeleton()
                            categoriesSkeleton.showSkeleton()
                        } else {
                            cardsSkeleton.showOriginal()
                            categoriesSkeleton.showOriginal()
                        }
                    }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    searchResultViewModel.selectedCategory.collect { category ->
                        contentTypesAdapter.setSelectedValue(category)
                    }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // The same title value goes into the heading and the search bar. Writing the
                    // search bar also fires the text watcher, which shows the clear icon when the
                    // value is not blank.
                    searchResultViewModel.title.collect { titleId ->
                        searchResultTv.setText(titleId)
                        searchBarEt.setText(titleId)
                    }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // Every action type is matched, and NoAction and ClearSearch are no-ops here.
                    // NewSearch reads whatever is in the search bar when the action arrives, not a
                    // value carried by the action.
                    searchResultViewModel.actions.collect { action ->
                        when (action) {
                            is DiscoveryResultViewModel.Action.OnItemClicked -> openViewAccordingToCard(
                                action.cardType,
                                action.itemId
                            )
                            is DiscoveryResultViewModel.Action.NewSearch -> searchResultViewModel.onNewSearch(searchBarEt.text.toString())
                            is DiscoveryResultViewModel.Action.BackPressed -> onBackPressed()
                            is DiscoveryResultViewModel.Action.NoAction -> {}
                            is DiscoveryResultViewModel.Action.ClearSearch -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter calls back with (cardId, cardType) while the view model takes (cardType,
     * cardId), so the lambda swaps the order.
     */
    private fun onCardClicked(): (String, CardTypeShared) -> Unit {
        return { cardId, cardType ->
            searchResultViewModel.onItemClicked(cardType, cardId)
        }
    }

    /**
     * Maps a card type to the screen that shows it, with Tool and Meditation sharing the
     * multi-step exercise screen. Any other card type matches no branch, and nothing opens.
     */
    internal fun openViewAccordingToCard(cardType: CardTypeShared, contentId: String) {
        when {
            cardType == CardTypeShared.Program -> {
                startActivity(ProgramEntryActivity.getIntent(this, contentId))
            }

            cardType == CardTypeShared.Tool || cardType == CardTypeShared.Meditation -> {
                startActivity(MultiStepExerciseBaseActivity.getIntent(this, contentId))
            }

            cardType == CardTypeShared.Module -> {
                startActivity(ModuleContentActivity.getIntentForModule(this, contentId))
            }

            cardType == CardTypeShared.Roundtable -> {
                startActivity(RoundtablesEventsActivity.getIntent(this, contentId))
            }
        }
    }

    private fun setListenerSearchText() {
        searchBarEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Blank text, including text of only spaces, hides the clear icon, and any visible
            // character shows it. For example, typing "a" calls setClearIconVisibility(false),
            // which adds the end drawable.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank()) {
                    setClearIconVisibility(true)
                } else {
                    setClearIconVisibility(false)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // A search from the keyboard restarts this screen with the new keyword
        searchBarEt.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // The new instance reads this extra as its initKeyword and gets its own view
                // model. finish drops the current screen, so back does not return to the old
                // results.
                val intent = Intent(this, SearchResultActivity::class.java).apply { putExtra(
                    KEY_SEARCH_VALUE, searchBarEt.text.toString()
                )   }
                startActivity(intent)
                finish()
                // Returning true consumes the search key. Other editor actions return false and
                // keep their default handling.
                true
            } else {
                false
            }
        })

    }

    /**
     * The flag is inverted relative to what it shows. True leaves only the search icon, while
     * false also places the clear icon in the right slot. The search icon stays in slot 0 in both
     * cases.
     */
    private fun setClearIconVisibility(isInvisible: Boolean) {
        if (isInvisible) {
            searchBarEt.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.icon_discover_off),
                null,
                null,
                null
            )
        } else {
            searchBarEt.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.icon_discover_off),
                null,
                ContextCompat.getDrawable(this, R.drawable.icon_clear_search_text),
                null
            )
        }
    }

    // Taps on the end drawable clear the search, taps on the start drawable run it
    private fun setListenerClearIcon() {
        searchBarEt.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                // compoundDrawables is ordered left, top, right, bottom, so index 2 is the clear
                // icon and is null while it is hidden. A release counts as a clear tap when rawX
                // is at or past the view's right edge minus the icon width. With right at 1000 and
                // a 48 px icon, rawX 952 or more clears.
                searchBarEt.compoundDrawables.getOrNull(2)?.let {
                    if (p1?.action == MotionEvent.ACTION_UP && (p1?.rawX ?: 0F) >= searchBarEt.right - searchBarEt.compoundDrawables[2].bounds.width()) {
                        // Clearing the text fires the text watcher, which hides the clear icon
                        // again before the view model is told the search was cleared.
                        searchBarEt.setText("")
                        searchResultViewModel.onSearchCleared()
                        return true
                    }
                }
                // The search icon is set in slot 0 by both branches of setClearIconVisibility, so
                // this check runs for any release the clear icon did not take. A release whose
                // rawX lies within the start compound padding runs the current text as a new
                // search and hides the keyboard.
                searchBarEt.compoundDrawables.getOrNull(0)?.let {
                    if (p1?.action == MotionEvent.ACTION_UP && (p1?.rawX
                            ?: 0F) <= searchBarEt.compoundPaddingStart
                    ) {
                        searchResultViewModel.onNewSearch(searchBarEt.text.toString())
                        hideKeyboard(searchBarEt.rootView.windowToken)
                        return true
                    }
                }
                // Returning false leaves all other touches to the EditText, so focusing and cursor
                // placement keep working.
                return false
            }
        })
    }

    fun hideKeyboard(windowToken: IBinder) {
        // The safe cast leaves imm null if the service is not an InputMethodManager, and then
        // nothing happens. Passing 0 sets no hide flags.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(windowToken, 0)
    }

    companion object {
        /**
         * The returned intent carries no search extra, so a screen opened this way starts with an
         * empty keyword.
         */
        fun getIntent(context: Context) = Intent(context, SearchResultActivity::class.java)
    }

}
