/*
 * Shows the closing page of the session booking flow, with the title, subtitle and done button
 * text chosen by the Type passed in the arguments. The done button only hands control to the
 * activity-scoped SessionBookingViewModel through finishQuestionnaire. When the arguments ask for
 * it, onResume shows a nested dialog once per fragment instance. That dialog sends the user to the
 * system notification settings for this app, or simply closes.
 */
package com.evleno.app.androidApp.ui.sessions

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.SessionBookingStep
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class SessionBookingFinalPageFragment: Fragment() {

    /**
     * Read lazily from the arguments set by newInstance. If the fragment is built without them,
     * requireArguments throws. If the key holds another type, the cast fails.
     */
    private val type: SessionBookingStep.Final.Type by lazy {
        requireArguments().getSerializable(ARG_TYPE) as SessionBookingStep.Final.Type
    }

    private val showNotificationPermissionDialog: Boolean by lazy {
        requireArguments().getBoolean(ARG_SHOW_NOTIFICATION_PERMISSION_DIALOG)
    }

    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * Resolved through requireView on first use, so it must only be touched from onViewCreated
     * onward.
     */
    private val titleTexView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_title)
    }

    private val subtitleTexView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_subtitle)
    }

    private val buttonDone: MaterialButton by lazy {
        requireView().findViewById(R.id.button_final_done)
    }

    /**
     * Keeps onResume from showing the dialog again on later resumes. It is a plain field and is
     * not saved in the instance state, so a recreated fragment starts at false again.
     */
    private var dialogShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_session_booking_final, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Title
        val titleRes = when (type) {
            SessionBookingStep.Final.Type.FirstTime,
            SessionBookingStep.Final.Type.Recurring,
            SessionBookingStep.Final.Type.ExpertChange -> R.string.session_booking_final_title

            SessionBookingStep.Final.Type.TimeSlotPick -> R.string.session_booking_booked_final_title
        }
        titleTexView.text = getString(titleRes)

        // Subtitle
        val subtitleRes = when (type) {
            SessionBookingStep.Final.Type.FirstTime,
            SessionBookingStep.Final.Type.Recurring,
            SessionBookingStep.Final.Type.ExpertChange -> R.string.session_booking_final_subtitle

            SessionBookingStep.Final.Type.TimeSlotPick -> R.string.session_booking_booked_final_subtitle
        }
        subtitleTexView.text = getString(subtitleRes)

        // Done Button
        val doneRes = when (type) {
            SessionBookingStep.Final.Type.FirstTime,
            SessionBookingStep.Final.Type.Recurring,
            SessionBookingStep.Final.Type.ExpertChange -> R.string.session_booking_final_done_button_text

            SessionBookingStep.Final.Type.TimeSlotPick -> R.string.session_booking_booked_final_done_button_text
        }
        buttonDone.text = getString(doneRes)
        // Finishing is left entirely to the shared view model; this fragment does no navigation
        // itself.
        buttonDone.setOnClickListener { viewModel.finishQuestionnaire() }
    }

    override fun onResume() {
        super.onResume()
        // isVisible requires the fragment to be added, not hidden and attached to a window. A
        // resume without these leaves dialogShown false, so the dialog can still appear on a later
        // resume.
        if (isVisible && showNotificationPermissionDialog && !dialogShown) {
            NotificationsPermissionDialogFragment().show(
                childFragmentManager,
                NotificationsPermissionDialogFragment.TAG
            )
            dialogShown = true
        }
    }

    companion object {
        /**
         * Packs both values into the argument bundle under the keys the lazy getters read back.
         * The dialog flag defaults to false, so callers that omit it never see the dialog.
         */
        fun newInstance(type: SessionBookingStep.Final.Type, showNotificationPermissionDialog: Boolean = false): SessionBookingFinalPageFragment =
            SessionBookingFinalPageFragment().apply {
                arguments = bundleOf(
                    ARG_TYPE to type,
                    ARG_SHOW_NOTIFICATION_PERMISSION_DIALOG to showNotificationPermissionDialog
                )
            }

        private const val ARG_TYPE = "type"
        private const val ARG_SHOW_NOTIFICATION_PERMISSION_DIALOG = "showNotificationPermissionDialog"
    }

    /**
     * Asks whether to enable notifications. Both buttons dismiss first, and only "yes" then opens
     * a settings screen.
     */
    class NotificationsPermissionDialogFragment : DialogFragment() {
        private val buttonYes: MaterialButton by lazy {
            requireView().findViewById(R.id.button_yes)
        }

        private val buttonNo: MaterialButton by lazy {
            requireView().findViewById(R.id.button_no)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View = inflater.inflate(R.layout.layout_enable_notifications_dialog, container)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            buttonYes.setOnClickListener {
                dismiss()
                // If the dialog is no longer attached to an activity, the click does nothing
                // beyond dismissing.
                activity?.let { context ->
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                            putExtra(
                                Settings.EXTRA_APP_PACKAGE,
                                context.packageName
                            )
                        }
                    } else {
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", context.packageName, null)
                            addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                        }
                    }
                    context.startActivity(intent)
                }
            }

            buttonNo.setOnClickListener {
                dismiss()
            }
        }

        companion object {
            /**
             * Used as the fragment tag when the outer fragment shows this dialog.
             */
            const val TAG = "NotificationsPermissionDialogFragment"
        }
    }

}
