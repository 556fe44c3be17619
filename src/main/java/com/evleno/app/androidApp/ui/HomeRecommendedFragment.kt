/*
 * Shows the home screen's recommended tools, recommended programs and featured items, each in its
 * own RecyclerView, using a HomeRecommendedViewModel shared with the host activity. onCreateView
 * inflates the layout, and onViewCreated attaches the three adapters and registers one state
 * observer. On success each emission fills the adapters and reveals the real lists. While loading
 * it shows skeleton placeholders, and on error it hides the tools group; both success and error
 * tell the activity's refresh view model that loading is done. Card taps open the tool intro
 * bottom sheet or the program entry screen, and the view-all actions open the full tools or
 * trainings lists.
 */
package com.evleno.app.androidApp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.HomeFeaturedAdapter
import com.evleno.app.androidApp.ui.adapters.HomeProgramsAdapter
import com.evleno.app.androidApp.ui.adapters.HomeToolsAdapter
import com.evleno.app.androidApp.ui.tools.ToolIntroBottomSheetFragment
import com.evleno.app.androidApp.ui.tools.ToolsActivity
import com.evleno.app.androidApp.ui.trainings.ProgramEntryActivity
import com.evleno.app.androidApp.ui.trainings.TrainingsActivity
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.viewModel.HomeRecommendedViewModel
import com.evleno.app.shared.viewModel.HomeRecommendedViewModel.State

class HomeRecommendedFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment shares the same instance and its loaded state with
     * anything else in HomeActivity that requests it, and the state outlives a recreation of this
     * fragment.
     */
    private val viewModel: HomeRecommendedViewModel by activityViewModels()

    /**
     * Gets done() once a load ends, whether it succeeded or failed, so the activity can end its
     * refresh; the Unknown and Loading states never call it.
     */
    private val refreshViewModel: HomeActivity.RefreshViewModel by activityViewModels()

    /**
     * Every view lookup below uses requireView(), which throws until onCreateView has returned a
     * view, so none of these may be touched before onViewCreated; lazy then caches the first
     * result.
     */
    private val containerLayout: LinearLayoutCompat by lazy {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_recommended)
    }

    private val groupTools: Group by lazy {
        requireView().findViewById<Group>(R.id.group_tools)
    }

    private val groupPrograms: Group by lazy {
        requireView().findViewById<Group>(R.id.group_programs)
    }

    private val toolsRecyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_recommended_tools)
    }

    private val programsRecyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_recommended_programs)
    }

    private val featuredRecyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_featured)
    }

    private val allToolsButton: AppCompatImageButton by lazy {
        requireView().findViewById<AppCompatImageButton>(R.id.ib_all_tools)
    }

    private val allProgramsButton: AppCompatImageButton by lazy {
        requireView().findViewById<AppCompatImageButton>(R.id.ib_all_programs)
    }

    /**
     * Each skeleton covers its RecyclerView with placeholder rows built from the given item
     * layout: two rows for tools, two for programs and four for featured. It is created the first
     * time the state observer touches it.
     */
    private val skeletonTools: Skeleton by lazy {
        toolsRecyclerView.applySkeleton(
            R.layout.item_vertical_card_view, 2
        )
    }

    private val skeletonPrograms: Skeleton by lazy {
        programsRecyclerView.applySkeleton(
            R.layout.item_home_program_view, 2
        )
    }

    private val skeletonFeatured: Skeleton by lazy {
        featuredRecyclerView.applySkeleton(
            R.layout.item_home_program_view, 4
        )
    }

    /**
     * The adapters start with empty arrays and get their items from setData in the observer.
     * Navigation callbacks go through context?.let, so a tap that arrives while the fragment has
     * no context does nothing.
     */
    private val toolsAdapter: HomeToolsAdapter by lazy {
        HomeToolsAdapter(
            arrayOf(),
            onViewAll = {
                this@HomeRecommendedFragment.context?.let { context: Context ->
                    startActivity(Intent(context, ToolsActivity::class.java))
                }
            },
            onInfoClick = { tool: CardUiModelShared.ToolCard ->
                ToolIntroBottomSheetFragment.getInstance(tool.id)
                    .show(
                        childFragmentManager,
                        ToolIntroBottomSheetFragment::class.java.name
                    )
            }
        )
    }

    /**
     * Passes the card's started flag from its progress model, so ProgramEntryActivity gets the
     * training's progress along with its id.
     */
    private val programsAdapter: HomeProgramsAdapter by lazy {
        HomeProgramsAdapter(
            arrayOf(),
            onViewAll = {
                this@HomeRecommendedFragment.context?.let { context: Context ->
                    startActivity(Intent(context, TrainingsActivity::class.java))
                }
            },
            onInfoClick = { training: CardUiModelShared.TrainingCard ->
                this@HomeRecommendedFragment.context?.let { context: Context ->
                    startActivity(
                        ProgramEntryActivity.getIntent(
                            context,
                            training.id,
                            training.progressModel.hasStarted
                        )
                    )
                }
            }
        )
    }

    /**
     * Featured items arrive as Any, so the click handler picks its action by runtime type; the
     * view-all callback does nothing.
     */
    private val featuredAdapter: HomeFeaturedAdapter by lazy {
        HomeFeaturedAdapter(
            arrayOf(),
            false,
            onViewAll = {},
            onItemClick = { featuredItem: Any ->
                this@HomeRecommendedFragment.context?.let {
                    // A ToolCard opens the intro sheet and a Training opens the program entry
                    // screen using its own hasStarted; items of any other type are ignored.
                    if (featuredItem is CardUiModelShared.ToolCard) {
                        ToolIntroBottomSheetFragment.getInstance(
                            featuredItem.id
                        ).show(childFragmentManager, ToolIntroBottomSheetFragment::class.java.name)
                    } else if (featuredItem is Training) {
                        startActivity(
                            ProgramEntryActivity.getIntent(
                                it,
                                featuredItem.id,
                                featuredItem.hasStarted
                            )
                        )
                    }
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_recommended, container, false)
    }

    /**
     * The adapters must be attached before the observer can push data into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolsRecyclerView.adapter = toolsAdapter
        programsRecyclerView.adapter = programsAdapter
        featuredRecyclerView.adapter = featuredAdapter

        // The two view-all button listeners are set inside this callback, so they are set again on
        // every emission whatever the state is, including Error.
        viewModel.addStateObserver { state: State ->
            if (state is State.Success) {
                toolsAdapter.setData(state.tools.toTypedArray())
                groupTools.isVisible = state.tools.isNotEmpty()
                programsAdapter.setData(state.programs.toTypedArray())
                groupPrograms.isVisible = state.programs.isNotEmpty()
                // The outer container stays visible if either list has items; featured items do
                // not count. For example, zero tools and three programs hide the tools group, show
                // the programs group and keep the container visible.
                containerLayout.isVisible = (state.tools.isNotEmpty() || state.programs.isNotEmpty())
                featuredAdapter.setData(state.featured.toTypedArray())

                // The skeletons are lifted only after all three adapters have their data.
                skeletonTools.showOriginal()
                skeletonPrograms.showOriginal()
                skeletonFeatured.showOriginal()

                refreshViewModel.done()
            } else if (state is State.Unknown || state is State.Loading) {
                skeletonTools.showSkeleton()
                skeletonPrograms.showSkeleton()
                skeletonFeatured.showSkeleton()
            } else if (state is State.Error) {
                // On error only the tools group is hidden; the programs group and the container
                // keep their earlier visibility.
                groupTools.gone()
                refreshViewModel.done()
            }

            allToolsButton.setOnClickListener {
                this@HomeRecommendedFragment.context?.let { context ->
                    startActivity(Intent(context, ToolsActivity::class.java))
                }
            }

            allProgramsButton.setOnClickListener {
                this@HomeRecommendedFragment.context?.let { context ->
                    startActivity(Intent(context, TrainingsActivity::class.java))
                }
            }
        }
    }

}
