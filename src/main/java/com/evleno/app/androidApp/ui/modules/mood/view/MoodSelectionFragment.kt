/*
 * Shows a swipeable carousel of moods and reports the chosen mood to a view model shared with the
 * host activity. setupUi wires the buttons, the question text, a page transformer that shrinks
 * neighbouring pages and pulls them in, and a page-change callback. Two coroutines collect the
 * loading flag and the selected mood while the view is resumed. The mood collector moves the pager
 * to the stored mood and then sets shouldRefresh, which decides whether page changes are sent back
 * to the view model. onDestroyView clears that flag, so a recreated view syncs from the view model
 * first again.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodSelectorAdapter
import com.evleno.app.androidApp.ui.modules.mood.model.MoodStore
import com.evleno.app.androidApp.ui.shared.customview.HorizontalMarginItemDecoration
import com.evleno.app.shared.Platform
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.abs

class MoodSelectionFragment : Fragment(R.layout.fragment_mood_selection) {

    companion object {
        fun getInstance() = MoodSelectionFragment()
    }

    /**
     * Stays false until the selected-mood collector has positioned the pager, so page selections
     * that happen before that sync never reach onMoodSelected.
     */
    private var shouldRefresh = false

    /**
     * Scoped to the activity, so the same instance is shared with any other fragment of that
     * activity that asks for it this way.
     */
    internal val viewModel by activityViewModels<MoodEntryFlowViewModel>()

    /**
     * Each getter looks the view up again through requireView, so it throws IllegalStateException
     * if used before onViewCreated or after onDestroyView.
     */
    private val questionTextView get() =
        requireView().findViewById<AppCompatTextView>(R.id.tv_question)
    internal val selectedMoodTextView get() =
        requireView().findViewById<AppCompatTextView>(R.id.tv_selected_mood)
    internal val moodsViewPager get() =
        requireView().findViewById<ViewPager2>(R.id.vp_moods)
    private val moodAdapter by lazy {
        MoodSelectorAdapter()
    }
    internal val continueButton get() =
        requireView().findViewById<MaterialButton>(R.id.button_continue)
    internal val skipButton get() =
        requireView().findViewById<MaterialButton>(R.id.button_skip)
    internal val loadingSpinner get() =
        requireView().findViewById<CircularProgressIndicator>(R.id.progress_bar_loading)

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view,
                            savedInstanceState)
        setupUi()
        addStateObserver()
    }

    private fun setupUi() {
        continueButton.visible()
        // Continue and skip both advance the flow; skip starts hidden.
        continueButton.setOnClickListener {
            viewModel.moveNext()
        }
        skipButton.gone()
        skipButton.setOnClickListener {
            viewModel.moveNext()
        }
        questionTextView.text = viewModel.moodJournalQuestion
        selectedMoodTextView.setOnClickListener {
            viewModel.showEmotionStep()
        }
        moodsViewPager.apply {
            adapter = moodAdapter
            // Keeping one page on each side laid out, and turning off child clipping, lets the
            // neighbouring moods be drawn at the edges of the pager.
            offscreenPageLimit = 1
            clipChildren = false
            val pageTransformer = getPageTransformer()
            // With no context, return leaves setupUi early, skipping the transformer, the
            // decoration and registerPageCallback.
            val horizontalMargin = context?.let {
                HorizontalMarginItemDecoration(it,
                                               R.dimen.viewpager_current_item_horizontal_margin)
            } ?: return
            setPageTransformer(pageTransformer)
            addItemDecoration(horizontalMargin)
        }
        registerPageCallback()
    }

    private fun getPageTransformer(): ViewPager2.PageTransformer {
        // Example: at position 1 (the next page) the page shifts left by the whole gap and scales
        // to 1 - 0.35 = 0.65. At position 0 it is untouched.
        val itemVisibleGap =
            resources.getDimension(R.dimen.viewpager_next_item_visible) +
                    resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)

        val pageTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
            page.translationX = -itemVisibleGap * position
            page.scaleY = 1 - (0.35f * abs(position))
            page.scaleX = 1 - (0.35f * abs(position))
        }
        return pageTransformer
    }

    private fun registerPageCallback() {
        moodsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (shouldRefresh) {
                    val moodResource =
                        MoodStore.MOOD_RESOURCES[position]
                    selectedMoodTextView.text = Platform().getString(moodResource.textId)
                    viewModel
                        .onMoodSelected(moodResource.mood)
                }
            }
        })
    }

    private fun addStateObserver() {
        lifecycleScope.launch {
            // Collection stops when the view leaves RESUMED and restarts on return, which
            // re-applies the latest loading state and mood.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showLoading.collectLatest { shouldShow ->
                    continueButton.isEnabled = !shouldShow
                    skipButton.isEnabled = !shouldShow
                    loadingSpinner.isVisible = shouldShow
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.selectedMood.collectLatest { moodJournalEntry ->
                    // Sync the pager to the stored mood; page changes report back only after this
                    val index = MoodStore.MOOD_RESOURCES
                        .map { it.mood }
                        .indexOf(moodJournalEntry.mood)
                    val moodResource = MoodStore.MOOD_RESOURCES[index]
                    selectedMoodTextView.text = Platform().getString(moodResource.textId)
                    // Jumps without animation, so the carousel does not visibly scroll when
                    // restoring a stored mood.
                    moodsViewPager.setCurrentItem(index,
                                                  false)
                    shouldRefresh = true
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment object can outlive its view, so the flag is reset to make the next view
        // wait for its own sync.
        shouldRefresh = false
    }
}
