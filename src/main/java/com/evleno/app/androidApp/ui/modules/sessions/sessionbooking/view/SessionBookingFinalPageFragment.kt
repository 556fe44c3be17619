/*
 * Shows the closing screen of the session booking flow. It picks its title, subtitle and button
 * text from the booking step type in its arguments, and passes the done tap to the activity-scoped
 * SessionBookingViewModel. When created with the flag set, it shows a nested dialog on its first
 * qualifying resume that offers to open the system notification settings for the app. Callers
 * should build it through newInstance so both argument keys are present before the view is
 * created.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.content.Intent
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
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingStep
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class SessionBookingFinalPageFragment : Fragment() {
    /**
     * Read lazily from the arguments bundle on first use; requireArguments throws if the fragment
     * has no arguments, and the cast fails if the stored value is not a Type.
     */
    private val type: SessionBookingStep.Final.Type by lazy {
        requireArguments().getSerializable(ARG_TYPE) as SessionBookingStep.Final.Type
    }

    private val showNotificationPermissionDialog: Boolean by lazy {
        // getBoolean returns false when the key is absent, so the dialog stays off unless asked
        // for.
        requireArguments().getBoolean(ARG_SHOW_NOTIFICATION_PERMISSION_DIALOG)
    }

    /**
     * Stops the dialog from showing again on later resumes of this instance; it is a plain field,
     * not saved to the instance state, so a recreated fragment starts from false again.
     */
    private var dialogShown = false

    /**
     * Scoped to the host activity, so finishSessionBooking reaches the same model instance that
     * the activity and its other fragments get.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * requireView throws if accessed before onCreateView has returned a view; after the first
     * access the lookup result is cached.
     */
    private val titleTexView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    }

    private val subtitleTexView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle)
    }

    private val buttonDone by lazy {
        requireView().findViewById<MaterialButton>(R.id.button_final_done)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_session_booking_final, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three when blocks pick strings the same way: FirstTime, Recurring and ExpertChange
        // share one set, and TimeSlotPick uses the booked variants. Because each when is used as a
        // value, a new Type value will not compile until every block handles it.
        titleTexView.text = getString(
            when (type) {
                SessionBookingStep.Final.Type.FirstTime,
                SessionBookingStep.Final.Type.Recurring,
                SessionBookingStep.Final.Type.ExpertChange -> R.string.session_booking_final_title
                SessionBookingStep.Final.Type.TimeSlotPick -> R.string.session_booking_booked_final_title
            }
        )

        subtitleTexView.text = getString(
            when (type) {
                SessionBookingStep.Final.Type.FirstTime,
                SessionBookingStep.Final.Type.Recurring,
                SessionBookingStep.Final.Type.ExpertChange -> R.string.session_booking_final_subtitle
                SessionBookingStep.Final.Type.TimeSlotPick -> R.string.session_booking_booked_final_subtitle
            }
        )

        buttonDone.text = getString(
            when (type) {
                SessionBookingStep.Final.Type.FirstTime,
                SessionBookingStep.Final.Type.Recurring,
                SessionBookingStep.Final.Type.ExpertChange -> R.string.session_booking_final_done_button_text
                SessionBookingStep.Final.Type.TimeSlotPick -> R.string.session_booking_booked_final_done_button_text
            }
        )

        buttonDone.setOnClickListener {
            viewModel.finishSessionBooking()
        }
    }

    override fun onResume() {
        super.onResume()
        // isVisible keeps the dialog from opening while this fragment is hidden or not yet
        // attached to a window.
        if (isVisible && showNotificationPermissionDialog && !dialogShown) {
            // Shown through childFragmentManager, so the dialog is owned by this fragment rather
            // than the activity.
            NotificationsPermissionDialogFragment()
                .show(childFragmentManager, NotificationsPermissionDialogFragment.TAG)
            dialogShown = true
        }
    }

    class NotificationsPermissionDialogFragment : DialogFragment() {

        private val buttonYes: MaterialButton by lazy {
            requireView().findViewById<MaterialButton>(R.id.button_yes)
        }

        private val buttonNo: MaterialButton by lazy {
            requireView().findViewById<MaterialButton>(R.id.button_no)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // The two-argument inflate attaches the view to container when container is non-null,
            // unlike the three-argument call the outer fragment uses.
            return inflater.inflate(
                R.layout.layout_enable_notifications_dialog,
                container
            )
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            buttonYes.setOnClickListener {
                // Dismisses first, then opens this app's notification settings; activity?.let
                // skips the launch if the dialog is no longer attached.
                dismiss()
                activity?.let {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, it.packageName)
                    it.startActivity(intent)
                }
            }

            buttonNo.setOnClickListener {
                dismiss()
            }
        }

        companion object {
            const val TAG = "NotificationsPermissionDialogFragment"
        }
    }

    companion object {
        fun newInstance(
            type: SessionBookingStep.Final.Type,
            showNotificationPermissionDialog: Boolean = false
        ): SessionBookingFinalPageFragment {
            // Both values go into the arguments bundle so they survive recreation; type is stored
            // as a Serializable, which the lazy getter relies on when it casts.
            return SessionBookingFinalPageFragment().apply {
                arguments = bundleOf(
                    ARG_TYPE to type,
                    ARG_SHOW_NOTIFICATION_PERMISSION_DIALOG to showNotificationPermissionDialog
                )
            }
        }

        /**
         * These keys are shared by newInstance and the lazy getters, so renaming one on only one
         * side breaks reading the arguments.
         */
        private const val ARG_TYPE = "type"
        private const val ARG_SHOW_NOTIFICATION_PERMISSION_DIALOG = "showNotificationPermissionDialog"
    }
}
