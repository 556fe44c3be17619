/*
 * Shows the home screen's daily meditation card: its title, a completion check, a loading
 * skeleton, and taps that open the meditation. All state comes from a HomeViewModel shared with
 * the host activity. onViewCreated builds the skeleton, then starts four coroutines tied to the
 * view lifecycle, each collecting one flow and writing into views looked up by id. Opening a
 * meditation starts a new activity, then reports back through meditationOpened.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.createSkeleton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.shared.viewModel.home.HomeViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HomeMeditationFragment : Fragment() {

    // ViewModels
    private val viewModel: HomeViewModel by activityViewModels()

    // Views
    private val meditationView get() = requireView().findViewById<LinearLayoutCompat>(R.id.ll_daily_meditation)
    /**
     * Each view is looked up in the current view on every access; requireView() throws if this is
     * read before onCreateView returns or after the view is destroyed.
     */
    private val checkImageView get() = requireView().findViewById<AppCompatImageView>(R.id.iv_check)
    private val meditationTitleView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    private val playImageButton get() = requireView().findViewById<AppCompatImageButton>(R.id.play_button)

    private val skeletonContainerView get() = requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout)
    /**
     * Assigned in onViewCreated before any collector starts, so the loading collector never sees
     * it uninitialized.
     */
    private lateinit var skeleton: Skeleton


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_meditation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the showLoadingMeditation collector is launched, since that collector
        // calls showSkeleton or showOriginal on this object.
        skeleton = skeletonContainerView.createSkeleton()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches RESUMED and is cancelled when it drops
            // below. Values emitted while paused are only seen if the flow offers them again on
            // resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.dailyMeditationTitle.collectLatest {
                    meditationTitleView.text = it
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.dailyMeditationCompleted.collectLatest {
                    checkImageView.setImageResource(if (it) R.drawable.check_green_on else R.drawable.check_green_off)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Each new id replaces both click listeners, so taps always open the latest id.
                // Until the first emission, this code sets no listener at all.
                viewModel.dailyMeditationId.collectLatest { id ->
                    meditationView.setOnClickListener { openMeditationInNewActivity(id) }
                    playImageButton.setOnClickListener { openMeditationInNewActivity(id)  }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // While true, the skeleton placeholder replaces the card content; false restores
                // the original views.
                viewModel.showLoadingMeditation.collectLatest { show ->
                    if (show) skeleton.showSkeleton() else skeleton.showOriginal()
                }
            }
        }
    }


    private fun openMeditationInNewActivity(dailyMeditationId: String) {
        // When the fragment has no context, nothing is started and meditationOpened is not called
        // either.
        context?.run {
            startActivity(
                MultiStepExerciseBaseActivity.getDailyMeditationIntent(
                    this,
                    dailyMeditationId
                )
            )
            // Runs only after startActivity returns without throwing.
            viewModel.meditationOpened()
        }
    }
}
