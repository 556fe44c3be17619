/*
 * Shows the user's trainings in progress in a swipeable pager with a dot-style tab indicator,
 * driven by state from a view model shared with the host activity. After the view is created, the
 * pager gets its adapter, the indicator is linked to it and a skeleton placeholder wraps it, and
 * then a state observer is registered. Loading or unknown states show the skeleton. A full success
 * fills the adapter, hides the section when the list is empty, reveals the real content and
 * reports the refresh as done. An error only reports the refresh as done. Tapping a page opens
 * ProgramEntryActivity for that training.
 */
package com.evleno.app.androidApp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.HomeTrainingsInProgressAdapter
import com.evleno.app.androidApp.ui.trainings.ProgramEntryActivity
import com.evleno.app.shared.viewModel.HomeTrainingViewModel

class HomeTrainingsInProgressFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment and the activity see the same training state.
     */
    private val viewModel: HomeTrainingViewModel by activityViewModels()

    /**
     * Shared with the activity, which is told through done() when a load finishes, whether it
     * succeeded or failed.
     */
    private val refreshViewModel: HomeActivity.RefreshViewModel by activityViewModels()

    private val continueTrainingContainer: ConstraintLayout
        get() = requireView().findViewById(R.id.cl_continue_training)

    private val trainingsViewPager: ViewPager2
        get() = requireView().findViewById(R.id.vp_trainings_in_progress)

    private val trainingsInProgressIndicator: TabLayout
        get() = requireView().findViewById(R.id.tl_indicator)

    private lateinit var skeleton: Skeleton

    /**
     * Built once per fragment instance and starts empty; the pages arrive later through setData
     * from the observer.
     */
    private val adapter: HomeTrainingsInProgressAdapter by lazy {
        HomeTrainingsInProgressAdapter(emptyArray()) { training ->
            context?.let {
                startActivity(ProgramEntryActivity.getIntent(it, training.id, training.hasStarted))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_trainings_in_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trainingsViewPager.adapter = adapter
        // The tab configuration is empty, so tabs carry no text and serve only as page markers.
        // The adapter is set on the line before so the mediator has pages to mirror.
        TabLayoutMediator(trainingsInProgressIndicator, trainingsViewPager) { _, _ -> }.attach()
        // Uses one placeholder item of the page layout while data loads.
        skeleton = trainingsViewPager.applySkeleton(R.layout.item_home_training_in_progres_view, 1)

        viewModel.addStateObserver { state ->
            println("training $state")
            when {
                // For example, an empty list hides the whole continue-training container, while a
                // list of three makes it visible with three pages.
                state is HomeTrainingViewModel.State.SuccessAll -> {
                    adapter.setData(state.trainingsInProgress.toTypedArray())
                    continueTrainingContainer.visibility =
                        if (state.trainingsInProgress.isEmpty()) View.GONE else View.VISIBLE
                    skeleton.showOriginal()
                    refreshViewModel.done()
                }
                state is HomeTrainingViewModel.State.Unknown
                        || state is HomeTrainingViewModel.State.Loading -> {
                    skeleton.showSkeleton()
                }
                // The skeleton is not switched back here, so whatever was last shown stays on
                // screen.
                state is HomeTrainingViewModel.State.Error -> {
                    refreshViewModel.done()
                }
            }
        }
    }
}
