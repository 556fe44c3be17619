/*
 * Shows an expert's message in a bottom sheet whose title names the expert and whose close button
 * dismisses it. getInstance stores the message and expert name in the arguments bundle, and
 * onViewCreated reads them back to fill the two text views. Both the views and the argument values
 * are resolved lazily on first access, so they must not be touched before the view exists or
 * before arguments are set.
 */
package com.evleno.app.androidApp.ui.sessions.timeslots

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evleno.app.androidApp.R

class ExpertPostponeMessageFragment: BottomSheetDialogFragment() {

    /**
     * requireView throws if this is first read before onCreateView has returned a view; the lookup
     * result is then cached for the fragment's lifetime.
     */
    private val titleTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_message_label) }
    private val messageTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_message_text) }
    private val buttonClose by lazy { requireView().findViewById<AppCompatImageButton>(R.id.button_close) }

    /**
     * A missing key falls back to an empty string, but a fragment with no arguments at all makes
     * requireArguments throw.
     */
    private val message by lazy { requireArguments().getString(KEY_MESSAGE, "") }
    private val expertName by lazy { requireArguments().getString(KEY_EXPERT_NAME, "") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_expert_postpone_message, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView.text = getString(R.string.session_booking_final_pick_time_slot_expert_message_title, expertName)
        messageTextView.text = message
        buttonClose.setOnClickListener {
            dismiss()
        }
    }

    companion object {

        private const val KEY_MESSAGE = "message"
        private const val KEY_EXPERT_NAME = "expertName"

        /**
         * Create the sheet through this factory, because the lazy fields read the arguments bundle
         * that a bare constructor never sets.
         */
        fun getInstance(message: String, expertName: String): ExpertPostponeMessageFragment {
            val ft = ExpertPostponeMessageFragment()
            ft.arguments = bundleOf(KEY_MESSAGE to message, KEY_EXPERT_NAME to expertName)
            return ft
        }

    }



}
