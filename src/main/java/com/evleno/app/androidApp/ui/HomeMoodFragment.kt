/*
 * Shows a home-screen card for today's mood, drawn from whatever state the shared mood view model
 * emits. A state observer registered in onViewCreated switches between a skeleton placeholder
 * while loading, a row of five mood icons when no mood is chosen, and the chosen mood's icon and
 * label otherwise. Taps go back to the view model, which answers with states that start the mood
 * flow activity. Both view models are scoped to the host activity, so their state outlives this
 * view, and onResume requests a refresh every time the screen comes back.
 */
package com.evleno.app.androidApp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.createSkeleton
import com.google.android.material.card.MaterialCardView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.mood.MoodFlowActivity
import com.evleno.app.androidApp.ui.mood.MoodStore
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.viewModel.HomeMoodViewModel
import com.evleno.app.shared.viewModel.HomeMoodViewModel.State
import com.evleno.app.shared.viewModel.data.Mood

class HomeMoodFragment : Fragment() {

    private val viewModel: HomeMoodViewModel by activityViewModels()
    /**
     * Told when a load has ended through done(), which is called on Success, Error and Unknown but
     * not on Loading or the two navigation states.
     */
    private val refreshViewModel: HomeActivity.RefreshViewModel by activityViewModels()

    /**
     * These lookups call requireView(), so they are only valid between onCreateView and
     * onDestroyView; touching one outside that window throws.
     */
    private val moodNotSelectedLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cl_mood_not_selected)
    private val badMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_bad_mood)
    private val notGoodMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_not_good_mood)
    private val okMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_ok_mood)
    private val goodMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_good_mood)
    private val greatMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_great_mood)
    private val moodSelectedLayout get() = requireView().findViewById<ConstraintLayout>(R.id.cl_mood_selected)
    private val selectedMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_selected_mood)
    private val selectedMoodTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_selected_mood)

    private val skeletonContainerView get() = requireView().findViewById<ConstraintLayout>(R.id.skeleton_container)
    private val moodCardView get() = requireView().findViewById<MaterialCardView>(R.id.cv_mood)
    /**
     * Backing cache for skeleton. It is cleared in onDestroyView so a recreated view builds a
     * skeleton over its own container instead of reusing one bound to the destroyed view.
     */
    private var skeletonInstance: Skeleton? = null
    /**
     * Created on first access from skeletonContainerView, so it needs a live view, like the
     * lookups above.
     */
    private val skeleton: Skeleton
        get() = skeletonInstance ?: skeletonContainerView.createSkeleton().also { skeletonInstance = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_mood, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading covers the card with the skeleton, and Success and OpenSummary uncover it.
        // OpenEntryFlow leaves the skeleton as it is.
        viewModel.addStateObserver { state ->
            when (state) {
                is State.Success -> {
                    handleSuccessState(state.mood)
                    // The card is filled before the placeholder is lifted, then the refresh is
                    // reported finished.
                    skeleton.showOriginal()
                    refreshViewModel.done()
                }
                is State.OpenEntryFlow -> {
                    // open flow for new mood selected
                    activity?.let {
                        startActivity(MoodFlowActivity.getNewEntryIntent(it, state.mood.key, true))
                    }
                }
                is State.Error, is State.Unknown -> refreshViewModel.done()
                is State.Loading -> skeleton.showSkeleton()
                is State.OpenSummary -> {
                    skeleton.showOriginal()
                    // open summary flow for existent mood entry
                    activity?.let {
                        startActivity(MoodFlowActivity.getExistentEntryIntent(it, state.moodEntry))
                    }
                }
            }
        }
    }

    /**
     * Swaps the two layouts and raises the card (elevation 8) only when a mood is set. If no
     * MoodStore resource matches the mood, it returns after the swap, leaving the earlier icon,
     * text and click listener in place.
     */
    private fun handleSuccessState(mood: Mood) {
        // update home screen card for success state
        if (mood != Mood.NOT_SELECTED) {
            moodNotSelectedLayout.gone()
            moodSelectedLayout.visible()
            moodCardView.elevation = 8f
            val moodResource = MoodStore.MOOD_RESOURCES.firstOrNull { it.mood == mood }
                ?: return
            selectedMoodImageView.setImageResource(moodResource.iconId)
            // The mood's own label string is passed as the format argument of the selected-mood
            // sentence.
            selectedMoodTextView.text = getString(R.string.mood_today_feeling_selected, getString(moodResource.textId))
            // Set again on every success, which replaces the previous listener, so handlers never
            // stack.
            moodSelectedLayout.setOnClickListener {
                viewModel.onExistentEntrySelected()
            }
        } else {
            moodNotSelectedLayout.visible()
            moodSelectedLayout.gone()
            moodCardView.elevation = 0f
            // handle events for each unselected mood image click
            handleUnselectedMoodClickEvents()
        }
    }

    /**
     * Each icon reports a fixed Mood to the view model, which answers with a state such as
     * OpenEntryFlow. Re-setting replaces the old listeners.
     */
    private fun handleUnselectedMoodClickEvents() {
        badMoodImageView.setOnClickListener { viewModel.onMoodSelected(Mood.BAD) }
        notGoodMoodImageView.setOnClickListener { viewModel.onMoodSelected(Mood.NOT_GOOD) }
        okMoodImageView.setOnClickListener { viewModel.onMoodSelected(Mood.OK) }
        goodMoodImageView.setOnClickListener { viewModel.onMoodSelected(Mood.GOOD) }
        greatMoodImageView.setOnClickListener { viewModel.onMoodSelected(Mood.GREAT) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        skeletonInstance = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, so the card reloads after the user
        // returns from the mood flow activity.
        viewModel.refresh()
    }
}
