/*
 * Renders a roundtables page: a header filled from the view model's strings, a list of upcoming
 * roundtables with skeleton placeholders while loading, and a paged carousel of registered
 * roundtables that is hidden when empty. Clicks go to the view model, which answers through its
 * actions flow; the fragment turns each action into navigation. onViewCreated fixes the order:
 * insets, view setup, click listeners, then the flow collectors, and finally the call telling the
 * view model the page opened. Every collector is tied to the view lifecycle and runs only while
 * the view is resumed.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.updateMargins
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.roundtables.adapter.RoundtableCarouselAdapter
import com.evleno.app.androidApp.ui.modules.roundtables.adapter.RoundtablesAdapter
import com.evleno.app.shared.viewModel.roundtables.RoundtablePageViewModel
import com.evleno.app.shared.viewModel.roundtables.RoundtablePageViewModel.Action.CardClicked
import com.evleno.app.shared.viewModel.roundtables.RoundtablePageViewModel.Action.Exit
import com.evleno.app.shared.viewModel.roundtables.RoundtablePageViewModel.Action.JoinNowClicked
import com.evleno.app.shared.viewModel.roundtables.RoundtablePageViewModel.Action.LearnMoreClicked
import com.evleno.app.shared.viewModel.roundtables.RoundtablePageViewModel.Action.NoAction
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The layout passed to the Fragment constructor is inflated as the view, so every lookup below
 * resolves against it.
 */
class RoundtablesFragment : Fragment(R.layout.fragment_round_table) {

    /**
     * Every view is looked up in the current view on each access. Touching one before
     * onViewCreated throws, because requireView() has no view yet.
     */
    private val backBtn get() = requireView().findViewById<AppCompatImageView>(R.id.back_button)
    private val containerCarousel get() = requireView().findViewById<LinearLayoutCompat>(R.id.container_carousel_my_roundtables)
    private val titleTv get() = requireView().findViewById<AppCompatTextView>(R.id.title)
    private val subtitleTv get() = requireView().findViewById<AppCompatTextView>(R.id.subtitle)
    private val learnAboutBtn get() = requireView().findViewById<AppCompatButton>(R.id.learn_about_btn)
    private val roundtablesTitleTv get() = requireView().findViewById<AppCompatTextView>(R.id.roundtables_title_tv)
    private val roundtablesRv get() = requireView().findViewById<RecyclerView>(R.id.roundtables_rv)
    private val myRoundtablesViewPager get() = requireView().findViewById<ViewPager2>(R.id.my_roundatbles_view_pager)
    private val tabLayout get() = requireView().findViewById<TabLayout>(R.id.tab_layout)
    private val registeredRoundtablesTv get() = requireView().findViewById<AppCompatTextView>(R.id.registered_roundtables_title_tv)
    private val subtitleRegisteredEvents get() = requireView().findViewById<AppCompatTextView>(R.id.registered_roundtables_subtitle_tv)
    /**
     * Built on first use and kept for the fragment's lifetime, so a recreated view gets the same
     * adapter instance. A clicked item goes to viewModel.cardClicked.
     */
    private val roundtablesAdapter by lazy {
        RoundtablesAdapter {
            viewModel.cardClicked(it)
        }
    }
    /**
     * Three placeholder cards cover the list while loading. They are made for each new view, once
     * its list has its adapter.
     */
    private lateinit var skeleton: Skeleton
    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation and
     * configuration changes.
     */
    private val viewModel: RoundtablePageViewModel by viewModels()
    /**
     * Pages of the registered carousel pass only their card id back, to carouselCardClicked.
     */
    private val myRoundtablesAdapter by lazy {
        RoundtableCarouselAdapter { cardId ->
            viewModel.carouselCardClicked(cardId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top margin of the title and back button is the normal_size dimension plus the top
        // system-bar inset. For example, with 16px and a 24px inset, both get a 40px top margin.
        // Returning CONSUMED stops the insets from going on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById(R.id.container_layout)) { _, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            titleTv.updateMargins(top =  resources.getDimensionPixelSize(R.dimen.normal_size) + statusBarInsets.top)
            backBtn.updateMargins(top = resources.getDimensionPixelSize(R.dimen.normal_size) + statusBarInsets.top)
            WindowInsetsCompat.CONSUMED
        }
        // setUpUI must run before observeData, because the loading collector uses the lateinit
        // skeleton that setUpUI creates.
        setUpUI()
        handleButtonClicks()
        observeData()
        // Called after the collectors are launched. They still only start collecting once the view
        // reaches RESUMED.
        viewModel.onRoundtablePageOpened()
    }

    private fun setUpUI() {
        viewModel.roundtablesPageStrings.apply {
            titleTv.text = title
            subtitleTv.text = subtitle
            learnAboutBtn.text = learnAbout
            roundtablesTitleTv.text = upcoming
            registeredRoundtablesTv.text = carouselTitle
            subtitleRegisteredEvents.text = carouselSubtitle
        }
        // The pager adapter is set before the mediator attaches, so the tab layout can build one
        // tab per carousel page.
        myRoundtablesViewPager.adapter = myRoundtablesAdapter
        // The tab configuration callback does nothing, so the tabs carry no text and only mark the
        // current page.
        TabLayoutMediator(tabLayout, myRoundtablesViewPager) { _, _ -> }
            .attach()
        roundtablesRv.adapter = roundtablesAdapter
        skeleton = roundtablesRv.applySkeleton(R.layout.item_roundtable_card_skeleton, 3)
    }

    /**
     * gone() collapses the whole carousel container, titles included, rather than just hiding the
     * pager.
     */
    private fun hideCarousel() = containerCarousel.gone()

    private fun handleButtonClicks() {
        backBtn.setOnClickListener {
            viewModel.exit()
        }

        learnAboutBtn.setOnClickListener {
            viewModel.learnMoreClicked()
        }
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view resumes and is cancelled when it pauses.
            // collectLatest drops an unfinished update when a newer list arrives.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.roundtables.collectLatest { events -> roundtablesAdapter.updateRoundtableList(events) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // An empty list hides the carousel section, and any non-empty list shows it again.
                // Either way the adapter is given the list, so it never keeps stale pages.
                viewModel.myRoundtables.collectLatest { events ->
                    if (events.isEmpty())
                        hideCarousel()
                    else
                        containerCarousel.visible()
                    myRoundtablesAdapter.updateEventsList(
                        eventsList = events
                    )
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // true covers the list with the placeholder cards, and false restores the real
                // rows.
                viewModel.showLoading.collectLatest { isLoading ->
                    if (isLoading)
                        skeleton.showSkeleton()
                    else
                        skeleton.showOriginal()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.error.collectLatest { errorCode ->
                    val context = context
                    // A null code means there is nothing to report. A null context means the
                    // fragment is detached, so no toast can be shown.
                    if (errorCode == null || context == null) return@collectLatest
                    Toast.makeText(context, ErrorMessages.getText(context, errorCode), Toast.LENGTH_SHORT).show()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.actions.collectLatest { value ->
                    when(value) {
                        NoAction -> Unit
                        // Going through the activity's back dispatcher makes Exit behave like a
                        // system back press, including any registered callbacks.
                        Exit -> { activity?.onBackPressedDispatcher?.onBackPressed() }
                        is JoinNowClicked -> openZoomLink(value.zoomLink)
                        // The tag names the sheet inside parentFragmentManager.
                        LearnMoreClicked -> HowRoundtablesWorkBottomSheet().show(parentFragmentManager, "LEARN_MORE_BOTTOM_SHEET")

                        is CardClicked -> {
                            // The clicked roundtable's id is passed to the events activity. The
                            // transition then slides it in from the right while this screen holds
                            // still.
                            startActivity(RoundtablesEventsActivity.getIntent(requireContext(), value.id))
                            requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.hold_still)
                        }
                    }
                }
            }
        }
    }

    /**
     * An ACTION_VIEW intent with no target lets the system choose which installed app opens the
     * link.
     */
    private fun openZoomLink(zoomLink: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(zoomLink)
        requireActivity().startActivity(intent)
    }

    companion object {
        /**
         * Creates a fragment with no arguments. All of its content comes from the view model.
         */
        fun getInstance() = RoundtablesFragment()
    }
}
