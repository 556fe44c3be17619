/*
 * Shows the daily meditation card on the home screen, driven by state from a view model scoped to
 * the host activity. Each Loading state shows a skeleton placeholder. A Success state wires the
 * card to open MeditationActivity, shows the real content and reports completion to the shared
 * refresh view model. Error and Unknown states only report completion. When the host HomeActivity
 * has startMeditation set, a Success state also launches the meditation at once and closes that
 * activity.
 */
package com.evleno.app.androidApp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.createSkeleton
import com.google.android.material.card.MaterialCardView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.tools.audio.MeditationActivity
import com.evleno.app.shared.viewModel.HomeMeditationViewModel

class HomeMeditationFragment : Fragment() {

    private val viewModel: HomeMeditationViewModel by activityViewModels()

    /**
     * Scoped to the activity, so this fragment's done() calls reach the same instance the host
     * activity holds.
     */
    private val refreshViewModel: HomeActivity.RefreshViewModel by activityViewModels()

    /**
     * Lazy lookups call requireView(), so they are only valid once onCreateView has returned a
     * view.
     */
    private val meditationCardView by lazy {
        requireView().findViewById<MaterialCardView>(R.id.cv_meditation)
    }

    private val skeletonContainerView by lazy {
        requireView().findViewById<ConstraintLayout>(R.id.skeleton_container)
    }

    /**
     * The skeleton is created once, on its first use, over the skeleton_container layout.
     */
    private val skeleton: Skeleton by lazy {
        skeletonContainerView.createSkeleton()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home_meditation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.addStateObserver { state ->
            if (state is HomeMeditationViewModel.State.Success) {
                // The listener is set again on every Success state, so a click uses the audio URL
                // and date from the latest state.
                meditationCardView.setOnClickListener {
                    context?.let { context ->
                        startActivity(
                                MeditationActivity.getMeditationIntent(
                                        context, state.meditation.audioUrl,
                                        getString(R.string.tools_daily_meditation_label),
                                        state.todayDateString
                                )
                        )
                    }

                }

                // Opened from a meditation reminder: start the meditation right away and close the home screen
                activity?.let { activity ->
                    (activity as? HomeActivity)?.let { activity ->
                        if (activity.startMeditation) {
                            startActivity(
                                    MeditationActivity.getMeditationIntent(
                                            activity, state.meditation.audioUrl,
                                            getString(R.string.tools_daily_meditation_label),
                                            state.todayDateString
                                    )
                            )
                            // Tells the view model the reminder was handled before the host
                            // activity finishes.
                            viewModel.meditationReminderClicked()
                            activity.finish()
                        }
                    }
                }
                skeleton.showOriginal()
                refreshViewModel.done()
            } else if (state is HomeMeditationViewModel.State.Error || state is HomeMeditationViewModel.State.Unknown) {
                // Completion is still reported on failure.
                refreshViewModel.done()
            } else if (state is HomeMeditationViewModel.State.Loading) {
                skeleton.showSkeleton()
            }
        }
    }
}
