/*
 * A confirmation dialog for registering for, or unregistering from, a roundtable event, with the
 * mode set by a boolean argument. newInstance packs the mode and event id into the arguments
 * bundle, and lazy properties read them back. Once the view exists, the dialog fills its texts
 * from UiPopup, wires its buttons for that mode, and listens to the view model it shares with the
 * host activity. In register mode the primary button asks the view model to show the calendar. The
 * dialog then reacts to the resulting ShowCalendar action by closing itself and opening the link.
 * In unregister mode the secondary button sends the event id to eventActionClicked.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evleno.app.androidApp.R
import com.evleno.app.shared.presentation.UiPopup
import com.evleno.app.shared.viewModel.roundtables.RoundtableEventViewModel
import kotlinx.coroutines.launch

class RoundtablesDialogRegister : DialogFragment() {

    /**
     * These lookups call requireView, so they may first be read only after onCreateView has
     * returned a view; setupUi in onViewCreated is their first use.
     */
    private val title: AppCompatTextView by lazy { requireView().findViewById(R.id.title_one) }
    private val subtitle: AppCompatTextView by lazy { requireView().findViewById(R.id.subtitle_one) }
    private val primaryActionBtn: AppCompatButton by lazy { requireView().findViewById(R.id.button_confirm) }
    private val secondaryActionBtn: AppCompatButton by lazy { requireView().findViewById(R.id.button_cancel) }

    /**
     * Scoped to the host activity, so when the activity has already created the model through its
     * own factory, this returns that same instance and both screens talk to one model.
     */
    internal val viewModel: RoundtableEventViewModel by activityViewModels()

    private val isUserUnregistering: Boolean by lazy {
        requireArguments().getBoolean(USER_IS_UNREGISTERING)
    }
    /**
     * orEmpty turns a missing or null id into an empty string; newInstance accepts a null id.
     */
    private val eventId: String by lazy {
        requireArguments().getString(EVENT_ID).orEmpty()
    }

    companion object {
        private const val USER_IS_UNREGISTERING = "user_is_unregistering"
        private const val EVENT_ID = "event_id"

        /**
         * Builds the dialog with its arguments; the mode and event id survive fragment recreation
         * because they live in the arguments bundle rather than in fields.
         */
        fun newInstance(isUserUnregistering: Boolean, eventId: String?) : RoundtablesDialogRegister {
            val bundle = Bundle()
            bundle.putBoolean(
                USER_IS_UNREGISTERING,
                isUserUnregistering
            )
            bundle.putString(EVENT_ID, eventId)
            return RoundtablesDialogRegister().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the DialogFadeAnim style to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.DialogFadeAnim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.dialog_roundtables_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupUi()
        setClickListeners()
        observeData()
    }

    private fun observeData() {
        lifecycleScope.launch {
            // Collection stops whenever the dialog drops below RESUMED and starts again on resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.actions.collect { action ->
                    when (action) {
                        is RoundtableEventViewModel.Action.ShowCalendar -> {
                            // The dialog is closed first, then the calendar link is opened through
                            // an ACTION_VIEW intent.
                            dismiss()
                            openCalendarUrl(action.calendarLink)
                        } else -> {}
                    }
                }
            }
        }
    }

    private fun setClickListeners() {
        // The button roles swap with the mode: when unregistering, the primary button only closes
        // the dialog and the secondary one performs the action; when registering, it is the other
        // way round.
        if (isUserUnregistering) {
            primaryActionBtn.setOnClickListener {
                dismiss()
            }
            secondaryActionBtn.setOnClickListener {
                viewModel.eventActionClicked(eventId)
            }
        } else {
            primaryActionBtn.setOnClickListener {
                viewModel.showCalendarBrowser()
            }
            secondaryActionBtn.setOnClickListener {
                dismiss()
            }
        }
    }

    private fun openCalendarUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        requireActivity().startActivity(intent)
    }

    private fun setupUi() {
        if (isUserUnregistering) {
            title.text = UiPopup.RoundtableUnRegister.title
            subtitle.text = UiPopup.RoundtableUnRegister.subtitle
            primaryActionBtn.text = UiPopup.RoundtableUnRegister.primaryActionButton
            secondaryActionBtn.text = UiPopup.RoundtableUnRegister.secondaryActionButton
        } else {
            title.text = UiPopup.RoundtableRegister.title
            subtitle.text = UiPopup.RoundtableRegister.subtitle
            primaryActionBtn.text = UiPopup.RoundtableRegister.primaryActionButton
            secondaryActionBtn.text = UiPopup.RoundtableRegister.secondaryActionButton
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the full-width, content-height layout is set
        // here rather than in onCreateView.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
