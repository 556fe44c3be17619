/*
 * Shows a swipeable mood picker and keeps it in step with the activity-scoped
 * MoodEntryFlowViewModel in both directions. A MoodStep state from the view model moves the pager
 * and sets the label and the host activity's background. Only after that first sync do page swipes
 * send the chosen mood back through onMoodSelected. The shouldRefresh flag enforces that order,
 * and onDestroyView clears it so a recreated view waits for state again. Pager positions are used
 * directly as indexes into MoodStore.MOOD_RESOURCES.
 */
package com.evleno.app.androidApp.ui.mood

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.MoodSelectorAdapter
import com.evleno.app.shared.viewModel.MoodEntryFlowStep
import com.evleno.app.shared.viewModel.MoodEntryFlowViewModel
import kotlin.math.abs

class MoodSelectionFragment : Fragment(R.layout.fragment_mood_selection) {

    /**
     * activityViewModels gives this fragment the same instance as the host activity, so the
     * selected mood outlives this fragment's view.
     */
    private val viewModel: MoodEntryFlowViewModel by activityViewModels()

    /**
     * Looked up on first use, which needs the view to exist, so it is only touched from callbacks
     * registered in onViewCreated.
     */
    private val selectedMoodTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_selected_mood) }

    private lateinit var moodsViewPager: ViewPager2
    private val moodAdapter by lazy { MoodSelectorAdapter() }

    /**
     * Stays false until the observer has positioned the pager from state; page selections are
     * ignored until then.
     */
    private var shouldRefresh = false

    companion object {
        fun getInstance(): MoodSelectionFragment {
            return MoodSelectionFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MoodFlowActivity)?.handleButtonsVisibility(true, false)
        moodsViewPager = view.findViewById(R.id.vp_moods)
        setUpViewPager()
        registerPageCallback()
        addStateObserver()
    }

    private fun registerPageCallback() {
        moodsViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Drops selections made while the pager is still being set up, so they are not
                // reported as the user's choice.
                if (!shouldRefresh) {
                    return
                }
                val moodModel = MoodStore.MOOD_RESOURCES[position]
                (activity as? MoodFlowActivity)?.setBackgroundColor(moodModel.screenBackgroundColorId)
                selectedMoodTextView.setText(moodModel.textId)
                viewModel.onMoodSelected(moodModel.mood)
            }
        })
    }

    private fun addStateObserver() {
        viewModel.addStateObserver { state ->
            if (state !is MoodEntryFlowStep.MoodStep) {
                return@addStateObserver
            }
            // Maps the mood back to its page index; a mood missing from the list gives -1 and the
            // lookup below throws.
            val index = MoodStore.MOOD_RESOURCES.map { it.mood }.indexOf(state.mood)
            val moodModel = MoodStore.MOOD_RESOURCES[index]
            (activity as? MoodFlowActivity)?.setBackgroundColor(moodModel.screenBackgroundColorId)
            selectedMoodTextView.setText(moodModel.textId)
            // Jumps without animation; this runs before shouldRefresh flips, so on the first sync
            // the resulting page callback is ignored instead of echoing the mood back.
            moodsViewPager.setCurrentItem(index, false)
            shouldRefresh = true
        }
    }

    private fun setUpViewPager() {
        moodsViewPager.adapter = moodAdapter
        // One neighbour on each side stays laid out, so the transformer below can show it at the
        // edges.
        moodsViewPager.offscreenPageLimit = 1
        moodsViewPager.clipChildren = false
        val offPageDistance =
            resources.getDimension(R.dimen.viewpager_next_item_visible) +
                    resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
        // Pulls neighbouring pages into view and shrinks them with their distance from the centre
        val pageTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
            page.translationX = -offPageDistance * position
            // The page in the centre (position 0) keeps full size; a neighbour at position 1 or -1
            // shrinks to 0.65 of its size.
            page.scaleY = 1 - (0.35f * abs(position))
            page.scaleX = 1 - (0.35f * abs(position))
        }

        moodsViewPager.setPageTransformer(pageTransformer)

        // The decoration is only added while the fragment has a context.
        val marginDecoration = context?.let {
            HorizontalMarginItemDecoration(
                it,
                R.dimen.viewpager_current_item_horizontal_margin
            )
        }
        marginDecoration?.let { moodsViewPager.addItemDecoration(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        shouldRefresh = false
    }

}
