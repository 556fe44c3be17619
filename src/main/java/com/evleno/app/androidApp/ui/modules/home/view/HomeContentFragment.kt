/*
 * Shows the home screen's three card shelves (my list, continue and recommended), driven by the
 * activity-scoped HomeViewModel. onViewCreated first gives each RecyclerView an empty adapter and
 * then starts three collectors. The loading flag toggles the skeleton placeholders, each shelf
 * emission fills one shelf's adapter and sets its visibility, and each action emission opens the
 * screen for the clicked card type. Card clicks go from the adapters into the view model, and the
 * view model answers through its actions stream. View lookups and skeletons are lazy and call
 * requireView, so they may only be touched once the view exists.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.applySkeleton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.adapter.VerticalCardsAdapter
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.androidApp.ui.modules.content.view.program.ProgramEntryActivity
import com.evleno.app.androidApp.ui.modules.discover.view.DiscoveryActivity
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.home.HomeViewModel
import kotlinx.coroutines.launch

class HomeContentFragment : Fragment() {
    /**
     * activityViewModels shares this instance with the host activity and with any other fragment
     * that asks for it the same way.
     */
    private val viewModel: HomeViewModel by activityViewModels()
    /**
     * These three are assigned in initialiseRecyclerViews, and observeCarousels reads them, so
     * initialisation has to run before observeData.
     */
    private lateinit var myShelfAdapter: VerticalCardsAdapter
    private lateinit var continueShelfAdapter: VerticalCardsAdapter
    private lateinit var recommendedShelfAdapter: VerticalCardsAdapter

    /**
     * Resolved once on first access through requireView, which throws if the fragment has no view
     * at that moment.
     */
    private val myShelf by lazy { requireView().findViewById<RecyclerView>(R.id.rv_home_my) }
    private val continueShelf by lazy { requireView().findViewById<RecyclerView>(R.id.rv_home_continue) }
    private val recommendedShelf by lazy { requireView().findViewById<RecyclerView>(R.id.rv_home_recommended) }
    private val myShelfTitle by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_home_my) }
    private val continueShelfTitle by lazy {
        requireView().findViewById<AppCompatTextView>(
            R.id.tv_home_continue
        )
    }
    private val recommendedShelfTitle by lazy {
        requireView().findViewById<AppCompatTextView>(
            R.id.tv_home_recommended
        )
    }
    private val recommendedShelfSubtitle by lazy {
        requireView().findViewById<AppCompatTextView>(
            R.id.tv_home_recommended_subtitle
        )
    }
    private val recommendedShelfShowAllButton by lazy {
        requireView().findViewById<AppCompatImageButton>(
            R.id.button_recommended_show_all
        )
    }

    private val skeletonContainerContent by lazy { requireView().findViewById<SkeletonLayout>(R.id.skeleton_container_content) }
    /**
     * While the skeleton is showing, it renders three placeholder items using the normal card item
     * layout.
     */
    private val myShelfSkeleton by lazy {
        myShelf.applySkeleton(
            R.layout.item_vertical_card_view,
            3
        )
    }
    private val continueShelfSkeleton by lazy {
        continueShelf.applySkeleton(
            R.layout.item_vertical_card_view,
            3
        )
    }
    private val recommendedShelfSkeleton by lazy {
        recommendedShelf.applySkeleton(
            R.layout.item_vertical_card_view,
            3
        )
    }
    /**
     * Groups the three shelf skeletons so the loading flag toggles them together; building the
     * list forces all three lazy skeletons to be created.
     */
    private val skeletonList by lazy {
        listOf(myShelfSkeleton, continueShelfSkeleton, recommendedShelfSkeleton)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_content, container, false)
    }

    /**
     * The adapters must exist before the collectors start, because a shelf emission calls setData
     * on them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initialiseRecyclerViews()

        observeData()
    }

    private fun observeData() {
        observeIsLoading()
        observeActions()
        observeCarousels()
    }

    private fun initialiseRecyclerViews() {
        myShelfAdapter = initializeContentAdapter()
        continueShelfAdapter = initializeContentAdapter()
        recommendedShelfAdapter = initializeContentAdapter()

        myShelf.adapter = myShelfAdapter
        continueShelf.adapter = continueShelfAdapter
        recommendedShelf.adapter = recommendedShelfAdapter
    }

    /**
     * Each shelf gets its own adapter that starts empty; all three share the same click handler.
     */
    private fun initializeContentAdapter() = VerticalCardsAdapter(
        dataSet = emptyList(),
        onItemClicked = onCardClicked()
    )

    /**
     * Forwards the card id, type and shelf to the view model; any navigation comes back later
     * through viewModel.actions.
     */
    private fun onCardClicked(): (String, CardTypeShared, ShelfType) -> Unit =
        { cardId: String, cardType: CardTypeShared, shelfType: ShelfType ->
            viewModel.onCardClicked(cardId, cardType, shelfType)
        }

    private fun observeCarousels() {
        // When the fragment is detached, no collector is started.
        if (context != null) {
            lifecycleScope.launch {
                // Collection restarts on every resume and is cancelled when the fragment leaves
                // RESUMED; it runs in the fragment's scope, not the view's.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.shelves.collect {
                        // Each emission is a whole list of shelves; shelf types other than the
                        // three matched here fall to the empty else branch.
                        it.forEach { contentCardsShelf ->
                            when (contentCardsShelf.shelfType) {
                                is ShelfType.MyList -> {
                                    observeDataForCarousel(
                                        contentCardsShelf,
                                        myShelfTitle,
                                        myShelf,
                                        myShelfSkeleton,
                                        myShelfAdapter
                                    )
                                }

                                is ShelfType.Continue -> {
                                    observeDataForCarousel(
                                        contentCardsShelf,
                                        continueShelfTitle,
                                        continueShelf,
                                        continueShelfSkeleton,
                                        continueShelfAdapter
                                    )
                                }
                                is ShelfType.Recommended -> {
                                    observeDataForCarousel(
                                        contentCardsShelf,
                                        recommendedShelfTitle,
                                        recommendedShelf,
                                        recommendedShelfSkeleton,
                                        recommendedShelfAdapter
                                    )

                                    // The subtitle and the show-all button follow isVisible(),
                                    // while the title and list in observeDataForCarousel follow
                                    // the visible property.
                                    recommendedShelfSubtitle.text =
                                        contentCardsShelf.shelfType.getShelfSubtitle()
                                    recommendedShelfSubtitle.isVisible =
                                        contentCardsShelf.isVisible()

                                    recommendedShelfShowAllButton.isVisible =
                                        contentCardsShelf.isVisible()

                                    // The listener is replaced on every shelf emission, so only
                                    // the latest one is active.
                                    recommendedShelfShowAllButton.setOnClickListener {
                                        activity?.let {
                                            startActivity(
                                                Intent(
                                                    it,
                                                    DiscoveryActivity::class.java
                                                )
                                            )
                                            // Finishes the host activity after launching
                                            // DiscoveryActivity, so going back does not return to
                                            // it.
                                            it.finish()
                                        }
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }

    private fun observeActions() {
        // Uses the view lifecycle without repeatOnLifecycle, so actions are handled from view
        // creation until view destruction, including while paused.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect {
                when (it) {
                    is HomeViewModel.Action.OpenCard -> openViewAccordingToCard(
                        it.cardType,
                        it.contentId
                    )

                    else -> {}
                }
            }
        }
    }

    private fun observeIsLoading() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // For every emission, each of the three skeletons is toggled. true shows the
                // container placeholder and each shelf placeholder, and false restores each shelf
                // and then the container.
                viewModel.showLoadingContent.collect { shouldShowSkeletonLoading ->
                    skeletonList.forEach { skeleton ->
                        if (shouldShowSkeletonLoading) {
                            skeletonContainerContent.showSkeleton()
                            skeleton.showSkeleton()
                        } else {
                            skeleton.showOriginal()
                            skeletonContainerContent.showOriginal()
                        }
                    }
                }
            }
        }
    }

    private fun openViewAccordingToCard(cardType: CardTypeShared, contentId: String) {
        // If the fragment is not attached, the action is dropped.
        context?.let { context ->
            when (cardType) {
                CardTypeShared.Program -> {
                    startActivity(
                        ProgramEntryActivity.getIntent(
                            context,
                            contentId
                        )
                    )
                }

                CardTypeShared.Module -> {
                    startActivity(
                        ModuleContentActivity.getIntentForModule(
                            context,
                            contentId
                        )
                    )
                }

                // Meditation and Tool cards both open the multi-step exercise screen with the same
                // content id.
                CardTypeShared.Meditation,
                CardTypeShared.Tool -> {
                    startActivity(MultiStepExerciseBaseActivity.getIntent(context, contentId))
                }

                // Roundtable cards open nothing.
                CardTypeShared.Roundtable -> {
                }
            }
        }
    }

    private fun observeDataForCarousel(
        contentCardsShelf: ContentCardsShelf,
        tvCarouselTitle: AppCompatTextView,
        carouselRecyclerView: RecyclerView,
        carouselSkeleton: Skeleton,
        adapter: VerticalCardsAdapter
    ) {
        // A visible shelf gets its cards and title replaced. A hidden shelf only has its list and
        // title set to gone, and its adapter keeps whatever data it had before.
        if (contentCardsShelf.visible) {
            adapter.setData(
                contentCardsShelf.cardsList,
                contentCardsShelf.shelfType
            )
            tvCarouselTitle.text = contentCardsShelf.shelfType.getShelfTitle()
            carouselRecyclerView.visible()
            tvCarouselTitle.visible()
        } else {
            carouselRecyclerView.gone()
            tvCarouselTitle.gone()
        }
        // The placeholder is removed only when cards arrived; a visible shelf with zero cards
        // keeps its skeleton until the loading flag turns false.
        if (contentCardsShelf.cardsList.isNotEmpty()) {
            carouselSkeleton.showOriginal()
        }
    }
}
