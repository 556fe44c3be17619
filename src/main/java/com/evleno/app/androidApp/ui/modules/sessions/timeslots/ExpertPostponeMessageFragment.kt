/*
 * Displays a message from an expert in a bottom sheet, with the expert's name in the title.
 * getInstance puts the message and the name into the arguments bundle. Once the layout is
 * inflated, onViewCreated reads them back, fills the two text views and lets the close button
 * dismiss the sheet.
 */
package com.evleno.app.androidApp.ui.modules.sessions.timeslots

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evleno.app.androidApp.R

class ExpertPostponeMessageFragment : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_MESSAGE = "message"
        private const val KEY_EXPERT_NAME = "expertName"

        fun getInstance(message: String, expertName: String) =
            ExpertPostponeMessageFragment().apply {
                arguments = bundleOf(
                    KEY_MESSAGE to message,
                    KEY_EXPERT_NAME to expertName
                )
            }
    }

    /**
     * Looked up in the inflated view on first read and kept afterwards, so it must not be touched
     * before onCreateView returns.
     */
    private val titleTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_message_label)
    }
    private val messageTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_message_text)
    }
    private val buttonClose: AppCompatImageButton by lazy {
        requireView().findViewById(R.id.button_close)
    }

    /**
     * A missing key yields an empty string rather than null, so both text assignments below always
     * receive a non-null value.
     */
    private val message by lazy { requireArguments().getString(KEY_MESSAGE, "") }
    private val expertName by lazy { requireArguments().getString(KEY_EXPERT_NAME, "") }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_expert_postpone_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // expertName fills the placeholder in the format string, so an empty name leaves the title
        // with a blank in its place.
        titleTextView.text = getString(R.string.session_booking_final_pick_time_slot_expert_message_title, expertName)
        messageTextView.text = message
        buttonClose.setOnClickListener { dismiss() }
    }
}
