/*
 * Shows a program's overview screen: takeaways and overview HTML text, plus a carousel of related
 * content cards, all fed by the activity-scoped ProgramOverviewViewModel. After the view is
 * created, the fragment collects programOverview, and each non-empty overview fills the two text
 * views and then builds the related-cards adapter and its collectors on relatedContent. Tapping a
 * card first reports it to the view model and then opens a screen chosen by the card type. Every
 * view lookup goes through requireView, so all UI work must run after onCreateView.
 */
package com.evleno.app.androidApp.ui.modules.content.view.program

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.components.utils.RecyclerViewInViewPager
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.adapter.VerticalCardsAdapter
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.ProgramOverview
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.viewModel.ProgramOverviewViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

import dev.icerock.moko.mvvm.flow.CStateFlow

import kotlinx.coroutines.flow.collectLatest

class ProgramEntryOverviewFragment : Fragment() {

    companion object {
        fun getInstance(): ProgramEntryOverviewFragment {
            return ProgramEntryOverviewFragment()
        }
    }

    /**
     * Scoped to the host activity, so this fragment shares the same view model instance and its
     * flows with the activity and with any other fragment that uses activityViewModels.
     */
    private val viewModel: ProgramOverviewViewModel by activityViewModels()

    /**
     * These lookups are resolved in the current view on each access, so they must not be read
     * before onCreateView has returned the view, or requireView throws.
     */
    private val whatTextView get() =
        requireView().findViewById<AppCompatTextView>(R.id.tv_what_text)

    private val overviewTextView get() =
        requireView().findViewById<AppCompatTextView>(R.id.tv_overview_text)

    private val relatedTextView get() =
        requireView().findViewById<AppCompatTextView>(R.id.tv_overview_related_label)

    private val rvRelated get() =
        requireView().findViewById<RecyclerViewInViewPager>(R.id.rv_related)

    /**
     * Assigned only in setupAdaptor, which runs after the first non-empty overview, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var relatedAdapter: VerticalCardsAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_program_entry_overview, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }
    override fun onResume() {
        super.onResume()
        // Asks the main container to be measured and laid out again on resume, but only while the
        // fragment is shown; the nullable lookup makes a missing main_view a no-op.
        if (isVisible) {
            requireView().findViewById<LinearLayoutCompat?>(R.id.main_view)?.requestLayout()
        }
    }
    private fun observeData() {
        // Tied to the view lifecycle, so the collection is cancelled when the view is destroyed
        // and a recreated view starts a fresh one.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // ProgramOverview.empty is the placeholder value, and it is skipped with an equality
            // check, so no text is set until real data arrives.
            viewModel.programOverview.collectLatest { overview ->
                if (overview != ProgramOverview.empty) {
                    setupView(overview)
                }
            }
        }

    }

    private fun setupView(programOverview: ProgramOverview) {
        whatTextView.text = HtmlWrapper.fromHtml(programOverview.takeAways)
        overviewTextView.text = HtmlWrapper.fromHtml(programOverview.overview)
        // Keeps the related label's text in step with every relatedContent emission, even when the
        // carousel collector below is paused.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.relatedContent.collectLatest { shelf ->
                relatedTextView.text = shelf.shelfType.getShelfTitle()
            }
        }
        setupAdaptor()
    }

    private fun setupAdaptor() {
        // Starts with an empty list; the cards are pushed in later through setData in
        // observeDataForCarousel.
        relatedAdapter = VerticalCardsAdapter(
            dataSet = listOf(),
            onItemClicked = onCardClicked()
        )
        rvRelated.adapter = relatedAdapter
        observeDataForCarousel(
            carouselData = viewModel.relatedContent,
            tvCarouselTitle = relatedTextView,
            carouselRecyclerView = rvRelated,
            adapter = relatedAdapter
        )
    }

    /**
     * Matches the adapter's three-argument click callback. The shelf type is ignored, and the view
     * model is notified before navigation starts.
     */
    private fun onCardClicked(): (
        cardId: String,
        cardType: CardTypeShared,
        shelfType: ShelfType
    ) -> Unit =
        { cardId, cardType, _ ->
            viewModel.onCardClicked(cardId, cardType)
            openViewAccordingToCard(cardType, cardId)
        }

    private fun openViewAccordingToCard(cardType: CardTypeShared, contentId: String) {
        // With no context, for example once the fragment is detached, the click is recorded but no
        // screen opens.
        context?.let {
            when (cardType) {
                CardTypeShared.Program -> {
                    startActivity(ProgramEntryActivity.getIntent(it, contentId))
                }

                CardTypeShared.Module -> {
                    val moduleIntent =
                        ModuleContentActivity.getIntentForModule(
                            context = it,
                            moduleId = contentId
                        )
                    startActivity(moduleIntent)
                }

                // Meditation and tool cards share the multi-step exercise screen, with the card id
                // passed as exerciseId.
                CardTypeShared.Meditation, CardTypeShared.Tool -> {
                    startActivity(
                        MultiStepExerciseBaseActivity.getIntent(
                            context = it,
                            exerciseId = contentId
                        )
                    )
                }

                CardTypeShared.Roundtable -> {
                    // Roundtable cards have no screen to open
                }

                else -> {}
            }
        }
    }

    private fun observeDataForCarousel(
        carouselData: CStateFlow<ContentCardsShelf>,
        tvCarouselTitle: AppCompatTextView,
        carouselRecyclerView: RecyclerView,
        adapter: VerticalCardsAdapter
    ) {
        // Collection pauses while the view is below STARTED; being a state flow, the latest
        // shelf is delivered first, so the carousel reflects the current value on start.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The visible flag decides the layout. A hidden shelf hides the list and the title but
            // leaves the adapter's previous cards in place, so a later visible shelf replaces them
            // through setData.
            carouselData.collect { shelf ->
                if (shelf.visible) {
                    adapter.setData(
                        dataSet = shelf.cardsList,
                        shelfType = shelf.shelfType
                    )
                    tvCarouselTitle.text = shelf.shelfType.getShelfTitle()
                    carouselRecyclerView.visible()
                    tvCarouselTitle.visible()
                } else {
                    carouselRecyclerView.gone()
                    tvCarouselTitle.gone()
                }
            }
        }
    }
}
