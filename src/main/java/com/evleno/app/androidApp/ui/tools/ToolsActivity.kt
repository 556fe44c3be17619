/*
 * Shows tools grouped into sections, with a row of category tags above them that filters the list,
 * and all content comes from flows on ToolsViewModel. onCreate first sets up window-inset
 * handling, then setupUI builds both lists with placeholder data, then observeData gets the view
 * model and collects its flows into the adapters, the loading skeleton, error toasts and the tool
 * intro sheet. Tool and tag clicks are sent back to the view model, which answers with new state
 * or an OpenTool action. setupUI must run before observeData, because the collectors use the
 * adapters and toolsRecyclerView.
 */
package com.evleno.app.androidApp.ui.tools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.BaseActivity
import com.evleno.app.androidApp.ui.adapters.FocusTopicsAdapter
import com.evleno.app.androidApp.ui.adapters.ToolsAdapter
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.updateMargins
import com.evleno.app.shared.viewModel.ToolsViewModel

class ToolsActivity : BaseActivity() {

    companion object{
        fun getIntent(context: Context) = Intent(context, ToolsActivity::class.java)
    }

    override fun getLayoutId(): Int  = R.layout.activity_tools

    override fun getBottomNavigationMenuItemId(): Int  = R.id.action_tools

    private lateinit var toolsViewModel: ToolsViewModel
    private val collapsingToolbarLayout by lazy {
        findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
    }
    private val toolbarTitle by lazy {
        findViewById<TextView>(R.id.toolbar_title)
    }
    private val toolbarSubtitle by lazy {
        findViewById<AppCompatTextView>(R.id.toolbar_subtitle)
    }
    private lateinit var toolsRecyclerView: RecyclerView
    private lateinit var tagsRecyclerView: RecyclerView
    internal lateinit var toolsAdapter: ToolsAdapter
    internal lateinit var tagsAdapter: FocusTopicsAdapter
    /**
     * Lazy, so it is first built inside the showLoading collector, after setupUI has assigned
     * toolsRecyclerView; reading it earlier would throw for the uninitialized lateinit. It shows 3
     * placeholder rows of item_horizontal_view.
     */
    internal val toolsSkeleton by lazy {
        toolsRecyclerView.applySkeleton(R.layout.item_horizontal_view,3)
    }
    /**
     * Lambda callback for clicking a tool
     * */
    private fun onToolClicked() : (String) -> Unit = {
        id -> toolsViewModel.onToolClicked(id)
    }

    /**
     * Lambda callback for clicking a tag
     * */
    private fun onTagClicked() : (String) -> Unit = {
        id ->
        when(id){
            "all" -> toolsViewModel.showAll()
            else -> toolsViewModel.setCategory(id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = findViewById<View>(R.id.main_view)
        // Adds the system-bar top inset to the collapsed toolbar's minimum height and to the
        // title's top margin, and adds the bottom inset to the navigation view's margin. For
        // example, a collapsedToolbarMinHeight of 56px with a 24px status bar gives a minimum
        // height of 80px. Returning CONSUMED stops the insets from reaching child views, so they
        // are not applied twice.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            collapsingToolbarLayout.apply { minimumHeight = resources.getDimensionPixelSize(R.dimen.collapsedToolbarMinHeight) + statusBarHeight }
            toolbarTitle.updateMargins(
                top = resources.getDimensionPixelSize(R.dimen.large_size) + statusBarHeight,
            )
            navigationView.updateMargins(
                bottom = navigationBarHeight
            )
            WindowInsetsCompat.CONSUMED
        }
        setupUI()
        observeData()
    }

    private fun setupUI(){
        /** Setup Toolbar **/
        toolbarTitle.text = getString(R.string.tools_title_label)
        toolbarSubtitle.text = getString(R.string.tools_subtitle_label)
        /** Setup RecyclerView **/
        toolsRecyclerView = findViewById(R.id.rv_tools)
        tagsRecyclerView = findViewById(R.id.rv_tags)
        // Starts with no items until toolSections emits.
        toolsAdapter = ToolsAdapter(emptyArray(),onToolClicked(), true)
        toolsRecyclerView.adapter = toolsAdapter
        toolsRecyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with one empty tag until focusTopics emits the real list.
        tagsAdapter = FocusTopicsAdapter(
            arrayOf(""),
            null,
            onTagClicked(),
            R.layout.item_category_tag_view
        )
        tagsRecyclerView.adapter = tagsAdapter
    }

    private fun observeData(){
        /** Get ToolsViewModel from ViewModelProvider **/
        toolsViewModel = ViewModelProvider(this).get(ToolsViewModel::class.java)
        /** Observe ToolsViewModel's showLoading data **/
        lifecycleScope.launchWhenStarted {
            // Covers the tool list with the skeleton while loading and shows the real rows when
            // loading ends.
            toolsViewModel.showLoading.collect{ show ->
                if(show){
                    toolsSkeleton.showSkeleton()
                }else{
                    toolsSkeleton.showOriginal()
                }
            }
        }
        /** Observe ToolsViewModel's toolSections data **/
        lifecycleScope.launchWhenStarted {
            // Flattens the sections into one array, with each title followed by its tools. For
            // example, sections A[t1, t2] and B[t3] become [A, t1, t2, B, t3].
            toolsViewModel.toolSections.collect{ sections ->
                toolsAdapter.setData(
                    sections.flatMap { (title, tools) ->
                        listOf(title)+tools
                    }.toTypedArray()
                )
            }
        }
        /** Observe ToolsViewModel's focusTopics data **/
        lifecycleScope.launchWhenStarted {
            // Puts "all" first; onTagClicked sends that id to showAll and every other id to
            // setCategory.
            toolsViewModel.focusTopics.collect{ topics ->
                tagsAdapter.setTags(arrayOf("all") + topics.toTypedArray())
            }
        }
        /** Observe ToolsViewModel's selectedFocusTopic data **/
        lifecycleScope.launchWhenStarted {
            // Marks the matching tag as selected in the tag list.
            toolsViewModel.selectedFocusTopic.collect{ topic ->
                tagsAdapter.setSelected(topic)
            }
        }
        /** Observe ToolsViewModel's error data **/
        lifecycleScope.launchWhenStarted {
            toolsViewModel.error.collect{ error ->
                error?.also {
                    Toast.makeText(this@ToolsActivity, ErrorMessages.getText(this@ToolsActivity, error), Toast.LENGTH_SHORT).show()
                }
            }
        }
        /** Observe ToolsViewModel's actions data **/
        lifecycleScope.launchWhenStarted {
            toolsViewModel.actions.collect{ action ->
                when(action){
                    is ToolsViewModel.Action.OpenTool -> {
                        // The sheet is tagged with the fragment's class name in the support
                        // fragment manager; NoAction does nothing.
                        ToolIntroBottomSheetFragment.getInstance(action.toolId)
                            .show(supportFragmentManager, ToolIntroBottomSheetFragment::class.java.name)
                    }
                    is ToolsViewModel.Action.NoAction -> {}
                }
            }
        }
    }

}
