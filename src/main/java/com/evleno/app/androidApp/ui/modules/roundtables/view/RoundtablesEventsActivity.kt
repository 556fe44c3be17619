/*
 * Lists the events of one roundtable, whose id arrives in the intent built by getIntent and
 * reaches RoundtableEventViewModel through the nested factory. onCreate inflates the layout, then
 * wires clicks, starts the collectors, attaches the adapter and applies window insets. Each view
 * model flow is collected in its own coroutine, but only while the activity is RESUMED. The
 * actions flow drives navigation: it can close the screen, open the speakers drawer, show or
 * dismiss the registration dialog under the tag customDialogTag, show snackbars, and open external
 * links. Taps on adapter items and in the dialog, which shares this view model, go back to the
 * model and close the loop.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.components.utils.updateMargins
import com.evleno.app.androidApp.ui.modules.roundtables.adapter.RoundtableEventsAdapter
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.roundtables.RoundtableEventViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Number of subtitle lines shown while it is collapsed.
 */
private const val MAX_SUBTITLE_LINES = 5

class RoundtablesEventsActivity : AppCompatActivity() {

    /**
     * If the extra is missing, getStringExtra returns null and toString turns it into the literal
     * string "null".
     */
    private val roundtableId: String by lazy { intent.getStringExtra(ROUNDTABLE_ID).toString() }
    private val readMore: AppCompatButton by lazy { findViewById(R.id.read_more_button) }
    private val titleView: AppCompatTextView by lazy { findViewById(R.id.title_event_roundtable) }
    private val subtitle: AppCompatTextView by lazy { findViewById(R.id.subtitle_event_roundtable) }
    private val roundtableEventsRv: RecyclerView by lazy { findViewById(R.id.roundtable_events_rv) }
    /**
     * The factory passes roundtableId into the model's constructor; the id is read when the model
     * is first accessed.
     */
    private val viewModel: RoundtableEventViewModel by viewModels {
        RoundtableEventViewModelFactory(roundtableId)
    }
    private val backButton: AppCompatImageView by lazy { findViewById(R.id.back_button) }
    private val drawerExpertsButton: AppCompatButton by lazy { findViewById(R.id.experts_button) }
    /**
     * Covers the list with three placeholder item_roundtable_card_skeleton rows while loading.
     */
    private val skeletonRv: Skeleton by lazy {
        roundtableEventsRv.applySkeleton(R.layout.item_roundtable_card_skeleton, 3)
    }
    /**
     * Each item callback forwards the tapped event's id to the matching view model call.
     */
    private val roundtablesAdapter: RoundtableEventsAdapter by lazy {
        RoundtableEventsAdapter(
            actionButtonClicked = { roundtableEventId ->
                viewModel.eventActionClicked(roundtableEventId)
            },
            unregisterClicked = { roundtableEventId ->
                viewModel.showUnregistrationPopup(roundtableEventId)
            },
            joinNowClicked = { roundtableEventId ->
                viewModel.joinRoundtable(roundtableEventId)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before setClickListeners, observeData or setupUi touch the
        // lazy view fields, because findViewById cannot find them earlier.
        setContentView(R.layout.activity_roundtable_events)
        setClickListeners()
        observeData()
        setupUi()
        // The top system bar inset is added to the normal_size top margin of the title, and the
        // bottom inset becomes the list's bottom margin. Returning CONSUMED stops the insets from
        // passing on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scroll_view)) { _, insets ->
            val statusHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            roundtableEventsRv.updateMargins(bottom = navigationBarHeight)
            titleView.updateMargins(
                top = resources.getDimensionPixelSize(R.dimen.normal_size) + statusHeight
            )
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun observeData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels an unfinished handler when a newer action arrives; every
                // branch here finishes at once, so each action is handled in full.
                viewModel.actions.collectLatest { action ->
                    when (action) {
                        is RoundtableEventViewModel.Action.DoesNotExist -> finish()
                        is RoundtableEventViewModel.Action.SpeakerDrawerClicked -> {
                            openSpeakersDrawer()
                        }

                        is RoundtableEventViewModel.Action.ShowRegistrationPopUp -> {
                            // Opens the dialog in register mode with an empty event id and shows
                            // the registered snackbar at the same time.
                            showRegistrationPopUp(false)
                            showToastSuccess(true)
                        }

                        is RoundtableEventViewModel.Action.ShowUnRegistrationPopUp -> {
                            // Unregister mode carries the event id, which the dialog sends back
                            // through eventActionClicked.
                            showRegistrationPopUp(true, action.eventId)
                        }

                        is RoundtableEventViewModel.Action.SuccessUnRegistration -> {
                            // After a successful unregistration, the dialog still on screen is
                            // closed by its tag.
                            showToastSuccess(false)
                            dismissPopup()
                        }

                        is RoundtableEventViewModel.Action.Exit -> {
                            // Goes through the onBackPressed override so that the slide-out
                            // animation is applied.
                            onBackPressed()
                        }

                        is RoundtableEventViewModel.Action.JoinNowClicked -> {
                            openZoomLink(action.zoomLink)
                        }
                        else -> {}
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.error.collect {
                    // A value of 0 shows nothing; see showToastError.
                    showToastError(it)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.roundtableEvents.collect {
                    roundtablesAdapter.updateRoundtableList(it)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // true swaps the list for the skeleton; false restores the real rows.
                viewModel.showLoading.collectLatest {
                    if (it) {
                        skeletonRv.showSkeleton()
                    } else {
                        skeletonRv.showOriginal()
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.titleRoundtable.collect {
                    titleView.text = it
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.subtitleRoundtable.collect {
                    subtitle.text = HtmlWrapper.fromHtml(it)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.readMoreLessText.collect {
                    readMore.text = it
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.subtitleIsExpanded.collect { isExpanded ->
                    val parentView = subtitle.parent as ViewGroup
                    // Animates the change in the parent's layout caused by the new line limit;
                    // Int.MAX_VALUE removes the limit when expanded.
                    TransitionManager.beginDelayedTransition(parentView)
                    subtitle.maxLines = if (isExpanded) Int.MAX_VALUE else MAX_SUBTITLE_LINES
                }
            }
        }
    }

    /**
     * The flag chooses between the registered and the unregistered message; both use the same
     * positive style and duration.
     */
    private fun showToastSuccess(userIsRegistering: Boolean) {
        if (userIsRegistering) {
            ColorSnackbar.makePositive(
                this,
                text = Platform().getString(SharedRes.strings.roundtable_successfully_registered),
                duration = 10000
            ).show()
        } else {
            ColorSnackbar.makePositive(
                this,
                text = Platform().getString(SharedRes.strings.roundtable_successfully_unregistered),
                duration = 10000
            ).show()
        }
    }

    /**
     * Any nonzero value shows the same registration error text, whatever the value is.
     */
    private fun showToastError(error: Int) {
        if (error != 0) {
            ColorSnackbar.makeNegative(
                this,
                text = Platform().getString(SharedRes.strings.roundtable_registration_error),
                duration = 5000
            ).show()
        }
    }

    private fun showRegistrationPopUp(
        isUserUnregistering: Boolean = false,
        eventId: String = ""
    ) {
        // The tag must match the one dismissPopup looks up, or the dialog cannot be closed after
        // unregistering.
        RoundtablesDialogRegister.newInstance(
            isUserUnregistering,
            eventId
        ).show(supportFragmentManager, "customDialogTag")
    }

    private fun dismissPopup() {
        val fragment = supportFragmentManager.findFragmentByTag("customDialogTag")
        // The type check also covers the case where no fragment has that tag, because null is not
        // an instance.
        if (fragment is RoundtablesDialogRegister) {
            fragment.dismiss()
        }
    }

    private fun setupUi() {
        roundtableEventsRv.adapter = roundtablesAdapter
        drawerExpertsButton.text =
            Platform().getString(SharedRes.strings.roundtables_events_know_your_experts)
    }

    private fun setClickListeners() {
        setupReadMoreLess()
        readMore.setOnClickListener {
            viewModel.readMoreLessClicked()
        }
        backButton.setOnClickListener {
            viewModel.exit()
        }
        drawerExpertsButton.setOnClickListener {
            viewModel.speakerDrawerClicked()
        }
    }

    private fun setupReadMoreLess() {
        // Posting delays the limit until the subtitle is attached to the view hierarchy.
        subtitle.post {
            subtitle.maxLines = MAX_SUBTITLE_LINES
        }
    }

    private fun openSpeakersDrawer() {
        // Shows the speakers bottom sheet through this activity's fragment manager.
        val drawer = RoundtablesSpeakersBottomFragment.getInstance()
        drawer.show(supportFragmentManager, "ExerciseLogEntryFragment")
    }

    override fun onBackPressed() {
        // The dispatcher handles the back action first, then the slide transition is set for the
        // close.
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun openZoomLink(zoomLink: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(zoomLink)
        startActivity(browserIntent)
    }

    /**
     * Builds only RoundtableEventViewModel or its supertypes, passing in the roundtable id; any
     * other class throws IllegalArgumentException.
     */
    class RoundtableEventViewModelFactory(val roundtableId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(RoundtableEventViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return RoundtableEventViewModel(roundtableId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
    companion object {
        private const val ROUNDTABLE_ID = "roundtable_id"
        /**
         * Writes the extra that roundtableId reads back; both sides use the ROUNDTABLE_ID key.
         */
        fun getIntent(context: Context, roundtableId: String)  =
            Intent(context, RoundtablesEventsActivity::class.java)
                .putExtra(ROUNDTABLE_ID, roundtableId)
    }
}
