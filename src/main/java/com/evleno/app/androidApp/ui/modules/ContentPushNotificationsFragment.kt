/*
 * Shows a full-height bottom sheet that asks the user to turn on content reminders. Its text comes
 * from the activity-scoped ContentPushNotificationsViewModel, and its three buttons only forward
 * clicks to that view model. The fragment listens to the view model's actions flow. A
 * ShowNotificationPermissionDialog action opens an alert that links to the system notification
 * settings, and every other action closes the sheet. Callers build it with getInstance, which
 * stores the card type string in the arguments.
 */
package com.evleno.app.androidApp.ui.modules

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.ContentPushNotificationsViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest

class ContentPushNotificationsFragment : BottomSheetDialogFragment() {

    /**
     * Each of these getters calls requireView and findViewById on every access, so they work only
     * while the fragment's view exists.
     */
    private val getReminderButton: MaterialButton get() = requireView().findViewById(R.id.button_get_reminders)
    private val noThanksButton: MaterialButton get() = requireView().findViewById(R.id.button_no_thanks)
    private val closeButton: AppCompatImageButton get() = requireView().findViewById(R.id.close_btn)
    private val titleTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_title)
    private val healthyHabitsTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_healthy_habits)
    private val questionRemindersTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_question_reminders)
    private val settingsTextView: AppCompatTextView get() = requireView().findViewById(R.id.tv_settings)
    /**
     * If the argument is missing, it becomes an empty string before fromValue is called; the value
     * is resolved once, on first access.
     */
    private val cardType by lazy { (requireArguments().getString(CARD_TYPE_ID, "") ?: "").let { CardTypeShared.fromValue(it) } }

    /**
     * This instance is scoped to the host activity, so the activity and this sheet share one view
     * model and one actions flow.
     */
    private val viewModel by activityViewModels<ContentPushNotificationsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_content_push_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
        setupUi()
        observeData()
        setupListeners()
    }


    private fun setupUi() {
        val contentReminderStrings = viewModel.contentReminderStrings

        titleTextView.text = contentReminderStrings.title
        healthyHabitsTextView.text = contentReminderStrings.healthyHabitsEncouragement
        questionRemindersTextView.text = contentReminderStrings.wellbeingQuery
        settingsTextView.text = contentReminderStrings.settingsChangeInfo

        getReminderButton.text = contentReminderStrings.getReminders
        noThanksButton.text = contentReminderStrings.noThanks
    }

    private fun setupListeners() {
        closeButton.setOnClickListener { viewModel.userClickedExit() }
        getReminderButton.setOnClickListener { viewModel.getReminders() }
        noThanksButton.setOnClickListener { viewModel.userClickedNoThanks() }
    }

    private fun observeData() {
        // The collector is suspended while the lifecycle is below STARTED, so actions are not
        // handled while the sheet is in the background.
        lifecycleScope.launchWhenStarted {
            viewModel.actions.collectLatest { action ->
                if (action is ContentPushNotificationsViewModel.Action.ShowNotificationPermissionDialog) {
                    showEnableNotificationsDialog()
                } else {
                    // Any action other than the permission request, for example one triggered by
                    // exit or no thanks, closes the sheet.
                    dismiss()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            // The sheet's container view only exists once the dialog is shown, so the height and
            // state are set in this listener rather than at creation.
            setOnShowListener {

                (it as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                    val behaviour = BottomSheetBehavior.from(bottomSheet)
                    setupFullHeight(bottomSheet)
                    // Starting expanded stops a tall sheet from opening half-collapsed at its peek
                    // height.
                    behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                    behaviour.isDraggable = true
                }
            }
        }

    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the params back makes the view request a layout pass with the new height.
        bottomSheet.layoutParams = layoutParams
    }

    internal fun showEnableNotificationsDialog() {
        // Returns without showing anything if the fragment is no longer attached to an activity.
        val activity = activity ?: return
        AlertDialog.Builder(activity, R.style.DialogStyle)
            .setTitle(R.string.settings_meditation_reminder_dialog_title)
            .setMessage(R.string.settings_meditation_reminder_dialog_body_text)
            .setPositiveButton(R.string.settings_meditation_reminder_dialog_enable_button) { dialog, _ ->
                val i = Intent()
                i.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                i.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                // The activity is started from the application context, which is not an activity,
                // so Android requires the new-task flag.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.applicationContext.startActivity(i)
                // The view model is told after the settings screen has been launched.
                viewModel.userOpenedSettings()
            }
            .setNegativeButton(R.string.settings_meditation_reminder_dialog_cancel_button) { dialog, _ ->
            }
            .setCancelable(false)
            .create()
            .show()
    }

    companion object {

        /**
         * The card type is passed as a string and only parsed later, through the cardType
         * property.
         */
        fun getInstance(cardType: String) = ContentPushNotificationsFragment()
            .apply {
                arguments =
                    bundleOf(
                        CARD_TYPE_ID to cardType
                    )
            }

        private const val CARD_TYPE_ID = "ContentPushNotificationsFragment.CARD_TYPE_ID"
    }

    class ContentPushNotificationsViewModelFactory(private val cardType: CardTypeShared? = null) :
        ViewModelProvider.Factory {
        /**
         * Builds a ContentPushNotificationsViewModel with the factory's card type, using an
         * unchecked cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                modelClass.isAssignableFrom(ContentPushNotificationsViewModel::class.java) -> {
                    ContentPushNotificationsViewModel(cardType) as T
                }
                else -> {
                    // Any other requested class fails immediately instead of returning the wrong
                    // type.
                    throw IllegalArgumentException("Unknown ViewModel class")
                }
            }
        }
    }
}
