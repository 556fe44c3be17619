/*
 * Shows a daily self-care card whose subtitle, celebration message and AI tag follow state held in
 * an activity-scoped HomeViewModel, so fragments of the same activity that also use
 * activityViewModels share that state. onCreateView inflates the layout, then onViewCreated starts
 * three coroutines on the view lifecycle, each collecting one flow and writing it into a view
 * looked up fresh through requireView.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.home.HomeViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class HomeDailySelfCareFragment : Fragment() {
    private val viewModel: HomeViewModel by activityViewModels()
    /**
     * Looked up in the current view on each access. requireView() throws if that happens before
     * onCreateView or after the view is destroyed, so read these only from view-lifecycle code.
     */
    private val selfCareSubtitleView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_subtitle)
    private val selfCareMessageView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_message)
    private val aiTagView: View get() =
        requireView().findViewById(R.id.tag_ai)

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_home_daily_self_care, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // repeatOnLifecycle stops collecting when the view drops below RESUMED and restarts on the
        // next resume, so views are never touched after the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showDailySelfCareSubtitle.collectLatest {
                    selfCareSubtitleView.isVisible = it
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.selfCareCelebrationMessage.collectLatest {
                    selfCareMessageView.text = it
                    // An empty message hides the view (GONE), while any text shows it.
                    selfCareMessageView.isVisible = it.isNotEmpty()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.aiOptedIn.collectLatest {
                    aiTagView.isVisible = it
                }
            }
        }
    }
}
