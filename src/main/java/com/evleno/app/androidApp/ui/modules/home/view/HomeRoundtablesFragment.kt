/*
 * Shows a horizontal carousel of the latest roundtable events on the home screen and turns the
 * shared HomeViewModel's state and one-off actions into UI. onViewCreated first calls setupUI,
 * which wires the ViewPager2, its adapter and a skeleton placeholder. It then starts four
 * collectors that run only while the view is resumed: the event list, the action stream, the list
 * loading flag and the per-card action loading flag. Card clicks go from the adapter callbacks
 * into the view model, and its actions come back through the actions flow to open dialogs,
 * snackbars or external links. Dialog answers return as fragment results keyed by string and are
 * routed back to the view model.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.roundtables.adapter.RoundtableEventsAdapter
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesActivity
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.androidApp.ui.shared.customview.CustomDialog
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.presentation.UiPopup
import com.evleno.app.shared.viewModel.home.HomeViewModel
import com.evleno.app.shared.viewModel.home.HomeViewModel.Action
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HomeRoundtablesFragment : Fragment() {

    /**
     * activityViewModels scopes the view model to the host activity, so every fragment of that
     * activity asking for this type gets the same instance.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    /**
     * These lookups call requireView(), which throws if read before onCreateView returns a
     * view. Each read looks the view up in the current view.
     */
    private val latestRoundtablesRecyclerView: ViewPager2 get() = requireView().findViewById(R.id.rv_latest_roundtable_events)
    private val showAllRoundtableButton: AppCompatImageButton get() = requireView().findViewById(R.id.button_roundtables_show_all)
    /**
     * Assigned in setupUI and read by the loading collector, so setupUI must run before that
     * collector starts, which the order in onViewCreated ensures.
     */
    private lateinit var skeletonRv: Skeleton
    /**
     * Built once on first use in setupUI and held by the fragment, so the same adapter instance is
     * reused when the view is recreated; each callback receives the clicked event's id.
     */
    private val latestRoundtableEventsAdapter: RoundtableEventsAdapter by lazy {
        RoundtableEventsAdapter(
            true,
            { roundtableEventId ->
                // card action is clicked
                viewModel.roundtableCardActionClicked(roundtableEventId)
            },
            { roundtableEventId ->
                // unregister button is clicked
                viewModel.showUnregistrationPopup(roundtableEventId)
            },
            { roundtableEventId ->
                // join now button is clicked
                viewModel.roundtableJoinClicked(roundtableEventId)
            }
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_roundtables, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // repeatOnLifecycle cancels collection when the view leaves RESUMED and starts it again on
        // each resume.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels unfinished handling of an older list when a newer one
                // arrives; each emitted list is handed to the adapter as a whole.
                viewModel.latestRoundtableEvents.collectLatest { events ->
                    latestRoundtableEventsAdapter.updateRoundtableList(events)
                    // Prints the title and id of every event to standard output on each emission.
                    events.forEach { event ->
                        println("Roundtable: ${event.title}, ${event.roundtableId}")
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.actions.collectLatest { action ->
                    when (action) {
                        is Action.ShowRegistrationPopUp -> {
                            // A registration action shows the add-to-calendar dialog and the
                            // positive snackbar together.
                            showAddToCalendarDialog()
                            showToastSuccess(true)
                        }

                        is Action.ShowUnRegistrationPopUp -> {
                            // The event id is passed on so the dialog's result listener can send
                            // it back to the view model.
                            showUnRegisterDialog(action.eventId)
                        }

                        is Action.SuccessUnRegistration -> {
                            showToastSuccess(false)
                        }
                        is Action.JoinNowClicked -> openZoomLink(action.zoomLink)
                        is Action.ShowCalendar -> openCalendarUrl(action.calendarLink)
                        else -> Unit
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showLoadingLatestRoundtableEvents.collectLatest { showLoading ->
                    if (showLoading) {
                        // Toggles between the placeholder cards and the real content.
                        skeletonRv.showSkeleton()
                    } else {
                        skeletonRv.showOriginal()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The per-card loading state goes straight to the adapter.
                viewModel.showActionLoadingLatestRoundtableEvents.collectLatest { showActionLoading ->
                    latestRoundtableEventsAdapter.updateLoadingState(showActionLoading)
                }
            }
        }
    }

    private fun setupUI() {
        // Keeps one page on each side of the current page laid out.
        latestRoundtablesRecyclerView.offscreenPageLimit = 1

        (latestRoundtablesRecyclerView.getChildAt(0) as RecyclerView).apply {
            // ViewPager2's first child is its internal RecyclerView; the right padding narrows
            // each page so the next card shows in the padded space.
            val nextItemOffset = resources.getDimensionPixelOffset(R.dimen.large_size)
            setPadding(0, 0, nextItemOffset, 0)
            // to make the second "page" of next view peep through the padded space
            clipToPadding = false
        }

        latestRoundtablesRecyclerView.adapter = latestRoundtableEventsAdapter
        // The skeleton uses three items of the carousel skeleton layout while showSkeleton is
        // active.
        skeletonRv = latestRoundtablesRecyclerView.applySkeleton(
            R.layout.item_roundtable_card_skeleton_for_carousel,
            3
        )
        showAllRoundtableButton.setOnClickListener {
            // With no context (fragment detached) the click does nothing.
            context?.let {
                startActivity(RoundtablesActivity.getIntent(it))
            }
        }
    }

    private fun showAddToCalendarDialog() {
        val showCalendar = "addToCalendar"
        val dismissDialog = "addToCalendarDismiss"

        // The listener is tied to this fragment's lifecycle, and registering the same key again
        // replaces the earlier listener. The positive button's key makes the view model open the
        // calendar browser; the dismiss key has no listener here, so dismissing triggers nothing
        // in this fragment.
        parentFragmentManager.setFragmentResultListener(showCalendar, this) { _, _ ->
            viewModel.showCalendarBrowser()
        }

        CustomDialog.newInstance(
            title = UiPopup.RoundtableRegister.title,
            subtitle = UiPopup.RoundtableRegister.subtitle,
            positiveButtonText = UiPopup.RoundtableRegister.primaryActionButton,
            negativeButtonText = UiPopup.RoundtableRegister.secondaryActionButton,
            positiveResultKey = showCalendar,
            negativeResultKey = dismissDialog,
        ).show(parentFragmentManager, "addToCalendarDialog")
    }

    private fun showUnRegisterDialog(roundtableEventId: String) {
        val unregister = "unregister"

        // The listener captures the event id and sends it to roundtableCardActionClicked, the same
        // entry point a card action uses. The dialog sets only negativeResultKey, so this listener
        // fires from the secondary button.
        parentFragmentManager.setFragmentResultListener(unregister, this) { _, _ ->
            viewModel.roundtableCardActionClicked(roundtableEventId)
        }

        CustomDialog.newInstance(
            title = UiPopup.RoundtableUnRegister.title,
            subtitle = UiPopup.RoundtableUnRegister.subtitle,
            positiveButtonText = UiPopup.RoundtableUnRegister.primaryActionButton,
            negativeButtonText = UiPopup.RoundtableUnRegister.secondaryActionButton,
            negativeResultKey = unregister,
        ).show(parentFragmentManager, "unRegisterDialog")
    }

    private fun showToastSuccess(userIsRegistering: Boolean) {
        activity?.let {
            // The flag picks the string: true gives the registered message, false the unregistered
            // one.
            val successText = Platform().getString(
                if (userIsRegistering)
                    SharedRes.strings.roundtable_successfully_registered
                else
                    SharedRes.strings.roundtable_successfully_unregistered
            )
            ColorSnackbar.makePositive(it, successText, 10000).show()
        }
    }

    private fun showToastError(error: Int) {
        // An error value of 0 shows nothing; any other value shows the same generic message, and
        // the value is not used otherwise.
        if (error != 0) {
            activity?.let {
                ColorSnackbar.makeNegative(
                    it,
                    Platform().getString(SharedRes.strings.roundtable_registration_error),
                    5000
                ).show()
            }
        }
    }

    private fun openZoomLink(zoomLink: String) {
        // ACTION_VIEW with the link as data lets the system choose an app that handles that URI;
        // startActivity throws ActivityNotFoundException if none does.
        val appLinkIntent = Intent(Intent.ACTION_VIEW)
        appLinkIntent.data = Uri.parse(zoomLink)
        startActivity(appLinkIntent)
    }

    private fun openCalendarUrl(url: String) {
        val appLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // requireActivity throws if the fragment is not attached to an activity.
        requireActivity().startActivity(appLinkIntent)
    }
}
