/*
 * Shows a home-screen mood card with a question and five mood faces, driven by an activity-scoped
 * HomeViewModel. onCreateView inflates the layout. onViewCreated then draws the default faces and
 * launches six coroutines, each restarted whenever the view reaches RESUMED and cancelled when it
 * leaves. One coroutine asks the view model to refresh, and the other five collect the question
 * text, the latest mood, navigation actions, the loading flag and the tooltip flag. Each
 * latest-mood value passes through handleSuccessState, which redraws the check mark, faces and
 * container and reattaches click listeners that report back to the view model.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.mood.model.MoodStore
import com.evleno.app.androidApp.ui.modules.mood.model.getImageRes
import com.evleno.app.androidApp.ui.modules.mood.view.MoodFlowActivity
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.home.HomeViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HomeMoodJournalFragment : Fragment() {

    /**
     * Scoped to the host activity, so this fragment shares state and actions with anything else
     * using that activity's HomeViewModel.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    /**
     * Each view is looked up in the current view on every access, and requireView() throws if no
     * view exists yet, so these are read only from onViewCreated onward.
     */
    private val containerView get() = requireView().findViewById<HomeMoodJournalSelectionView>(R.id.ll_container)
    private val checkImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_check)

    private val moodJournalQuestionTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_title)

    private val badMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_bad_mood)
    private val notGoodMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_not_good_mood)
    private val okMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_ok_mood)
    private val goodMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_good_mood)
    private val greatMoodImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_great_mood)

    private val badMoodTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_bad_mood)
    private val notGoodMoodTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_not_good_mood)
    private val okMoodTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_ok_mood)
    private val goodMoodTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_good_mood)
    private val greatMoodTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_great_mood)

    private val aiTooltipView get() = requireView().findViewById<View>(R.id.ai_tooltip)
    private val skeletonLayout get() = requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_mood, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives every face a starting image before any mood arrives; handleSuccessState overwrites
        // these images on each latestMood emission.
        setupMoodUI()

        // repeatOnLifecycle reruns this block on every entry into RESUMED, so the journal is
        // refreshed on each resume, for example after coming back from MoodFlowActivity.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refreshMoodJournal()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels unfinished work for an older value when a newer one
                // arrives; here each value only sets the text.
                viewModel.moodJournalQuestion.collectLatest {
                    moodJournalQuestionTextView.text = it
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.latestMood.collectLatest {
                    handleSuccessState(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Only OpenEntryFlow and OpenSummary start an activity; every other action falls
                // into the empty else branch.
                viewModel.actions.collectLatest { action ->
                    when (action) {
                        is HomeViewModel.Action.OpenEntryFlow -> {
                            // When the fragment has no activity, the action is dropped without
                            // navigating.
                            activity?.let {
                                startActivity(MoodFlowActivity.getNewEntryIntent(it, action.mood.key, true))
                            }
                        }
                        is HomeViewModel.Action.OpenSummary -> {
                            activity?.let {
                                startActivity(MoodFlowActivity.getExistentEntryIntent(it, action.moodEntry))
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // A true value covers the card with the skeleton placeholder, and a false value
                // reveals the real content.
                viewModel.showLoadingMood.collectLatest {
                    if (it) {
                        skeletonLayout.showSkeleton()
                    } else {
                        skeletonLayout.showOriginal()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showMoodJournalAITooltip.collectLatest {
                    aiTooltipView.isVisible = it
                }
            }
        }
    }

    /**
     * Uses Mood.getImageRes(), while later redraws go through
     * MoodStore.getFor(...).getImageRes(isMoodSelected).
     */
    private fun setupMoodUI() {
        badMoodImageView.setImageResource(Mood.BAD.getImageRes())
        notGoodMoodImageView.setImageResource(Mood.NOT_GOOD.getImageRes())
        okMoodImageView.setImageResource(Mood.OK.getImageRes())
        goodMoodImageView.setImageResource(Mood.GOOD.getImageRes())
        greatMoodImageView.setImageResource(Mood.GREAT.getImageRes())
    }

    private fun handleSuccessState(selectedMood: Mood) {
        // NOT_SELECTED shows check_green_off; any chosen mood, for example GOOD, shows
        // check_green_on.
        checkImageView.setImageResource(if (selectedMood == Mood.NOT_SELECTED) R.drawable.check_green_off else R.drawable.check_green_on)
        setupMoodFacesClickEvents(selectedMood)
        setupContainerItemClickEvents(selectedMood)
    }

    private fun setupContainerItemClickEvents(selectedMood: Mood) {
        // The container's touch and click flags all follow one rule: they are on only after a mood
        // has been answered.
        val hasAnswer = selectedMood != Mood.NOT_SELECTED
        containerView.interceptTouchEvents = hasAnswer
        containerView.isFocusable = hasAnswer
        containerView.isClickable = hasAnswer
        containerView.isEnabled = hasAnswer
        // setOnClickListener also makes the view clickable, so isEnabled set to false is what
        // keeps this listener from firing before an answer exists. Each emission replaces the
        // previous listener instead of adding another.
        containerView.setOnClickListener {
            viewModel.onExistentEntrySelected()
        }
    }

    /**
     * Runs on every latestMood emission. Each face's previous listener is replaced, because a view
     * holds a single click listener.
     */
    private fun setupMoodFacesClickEvents(selectedMood: Mood) {
        setupSingleMoodFaceClickEvents(badMoodImageView, badMoodTextView, Mood.BAD, selectedMood)
        setupSingleMoodFaceClickEvents(notGoodMoodImageView, notGoodMoodTextView, Mood.NOT_GOOD, selectedMood)
        setupSingleMoodFaceClickEvents(okMoodImageView, okMoodTextView, Mood.OK, selectedMood)
        setupSingleMoodFaceClickEvents(goodMoodImageView, goodMoodTextView, Mood.GOOD, selectedMood)
        setupSingleMoodFaceClickEvents(greatMoodImageView, greatMoodTextView, Mood.GREAT, selectedMood)
    }

    /**
     * For selectedMood OK, only the OK face keeps its label and gets its selected image, and the
     * other four hide their labels. For NOT_SELECTED, all five faces are labelled and selected.
     */
    private fun setupSingleMoodFaceClickEvents(
        moodImageView: AppCompatImageView, moodTextView: AppCompatTextView,
        viewMood: Mood, selectedMood: Mood
    ) {
        // A face stays highlighted when it is the chosen mood or when nothing is chosen yet
        val isMoodSelected = selectedMood == viewMood || selectedMood == Mood.NOT_SELECTED
        moodTextView.isVisible = isMoodSelected
        moodImageView.setImageResource(MoodStore.getFor(viewMood).getImageRes(isMoodSelected))
        // A tap only reports this face's mood. The card is redrawn only when the view model emits
        // a new latestMood.
        moodImageView.setOnClickListener {
            viewModel.onMoodSelected(viewMood)
        }
    }
}
