package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.viewModel.ModuleContentViewModel

/**
 * Fragment representing the introduction content of a training module.
 * Displays a title and a list of learning points within a [ViewPager2].
 */
class IntroductionContentFragment : Fragment(R.layout.fragment_content_introduction) {

    companion object {
        private const val KEY_INTRO_TITLE = "introTitle"
        private const val KEY_INTRO_LEARNING = "introLearning"

        fun getInstance(content: Exercise.Introduction): IntroductionContentFragment {
            return IntroductionContentFragment().apply {
                // Values go in the arguments bundle so they come back when the system recreates
                // the fragment. The keys must match the ones read by the lazy properties below.
                arguments = bundleOf(
                    KEY_INTRO_TITLE to content.title,
                    KEY_INTRO_LEARNING to content.learnings,
                )
            }
        }
    }

    /**
     * ViewModel shared with the hosting activity to handle navigation between
     * content steps.
     */
    private val viewModel: ModuleContentViewModel by activityViewModels()

    /**
     * Retrieves the title passed via arguments.
     */
    private val title: String by lazy {
        requireArguments().getString(KEY_INTRO_TITLE, "")
    }

    /**
     * Retrieves the list of learning points passed via arguments.
     */
    private val learnings: List<String> by lazy {
        // If the key is missing the list is empty and the pager shows no pages. Blank entries are
        // dropped before the adapter is built.
        requireArguments().getStringArrayList(KEY_INTRO_LEARNING) ?: emptyList()
    }

    /**
     * Reference to the title [AppCompatTextView] for the introduction.
     */
    private val titleTextView: AppCompatTextView by lazy {
        // View lookups call requireView, so these properties must only be read after the view
        // exists, from onViewCreated onward.
        requireView().findViewById(R.id.tv_title)
    }

    /**
     * [ViewPager2] responsible for paging through the individual learning points.
     */
    private val viewPager2: ViewPager2 by lazy {
        requireView().findViewById(R.id.vp_learnings)
    }

    /**
     * Reference to the continue button :
     * when the button is clicked, it allows moving from one content of the training to the next.
     */
    private val continueButton: MaterialButton by lazy {
        requireView().findViewById(R.id.button_continue)
    }

    /**
     * Textview containing the content tag text.
     */
    private val contentTagText: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_content_tag)
    }

    /**
     * The pencil icon next to the content tag, hidden for introductions.
     */
    private val contentTagPencil: ImageView by lazy {
        requireView().findViewById(R.id.pencil_iv)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView.text = title

        // We init the content tag with the right text and hide the pencil.
        contentTagText.setText(R.string.training_content_type_tag_text_introduction)
        contentTagPencil.gone()

        // Keep one page on each side of the current one alive
        viewPager2.offscreenPageLimit = 1

        // Access the actual RecyclerView
        val recyclerView = viewPager2.getChildAt(0) as RecyclerView

        // The huge size dimension, in pixels
        val hugePx = requireContext().resources.getDimension(R.dimen.huge_size)
        // The padding is hugePx divided by density and truncated, so 60px at density 1.5 gives 40.
        // The result is passed to setPadding, which takes pixels.
        val density = requireContext().resources.displayMetrics.density
        // Divided by the screen density and truncated
        val paddingDp = (hugePx / density).toInt()
        // This is where the padding of the viewpager is set up
        recyclerView.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
        // With clipToPadding off, neighbouring pages draw inside the padding and show at the edges
        // of the current page.
        recyclerView.clipToPadding = false

        // Initialize adapter with the non-empty learning points
        viewPager2.adapter = LearningsAdapter(
            this,
            learnings.filter { it.isNotEmpty() })

        // Triggers the [ModuleContentViewModel.nextContent] to move from the current content fragment to the next
        continueButton.setOnClickListener {
            // The view model is scoped to the activity, so the host decides which content comes
            // next.
            viewModel.nextContent()
        }
    }

    /**
     * Adapter that generates a [LearningFragment] for each learning point.
     *
     * @param fragment The fragment whose child fragment manager holds the pages.
     * @param list The filtered list of learning point strings.
     */
    class LearningsAdapter(
        fragment: Fragment,
        val list: List<String>,
    ) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return list.size
        }

        override fun createFragment(position: Int): Fragment {
            // Position indexes the filtered list, and getItemCount returns its size, so the index
            // stays in range.
            return LearningFragment.getInstance(list[position])
        }
    }
}
