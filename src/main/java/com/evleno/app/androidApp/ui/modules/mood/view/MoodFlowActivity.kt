/*
 * Runs a multi-step mood entry flow: the launching Intent carries either a serialized existing
 * entry or a mood key for a new one, and that choice builds the view model through a factory.
 * While the screen is resumed, three coroutines drive the UI: observeState receives callbacks for
 * the save dialog, finishing, toolbar setup and prompt questions; the step flow swaps fragments;
 * and the actions flow opens delete confirmation. Buttons and system back forward to the view
 * model. Dialogs answer through fragment result listeners whose keys are the constants below, and
 * those listeners call back into the view model.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.mood.viewmodel.MoodEntryFlowViewModelFactory
import com.evleno.app.androidApp.ui.shared.customview.CustomDialog
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class MoodFlowActivity : AppCompatActivity() {

    companion object {
        /**
         * Keys for Intent extras, written by the two factory methods below and read by the lazy
         * properties.
         */
        private const val MOOD_KEY = "moodKey"
        private const val SKIP_MOOD_SELECTION_KEY = "skipMoodSelection"
        private const val MOOD_ENTRY = "moodEntry"

        /**
         * Result keys handed to CustomDialog, and the same keys are used when registering the
         * fragment result listeners that receive the button choice.
         */
        private const val KEY_DISMISS_AND_EXIT = "dismissAndExit"
        private const val KEY_SAVE_AND_EXIT = "saveAndExit"
        private const val KEY_DELETE_MOOD_CONFIRMED = "deleteMoodConfirmed"

        /**
         * The same instance encodes the entry in getExistentEntryIntent and decodes it in
         * moodEntry. encodeDefaults writes fields that hold default values, ignoreUnknownKeys
         * tolerates extra fields, and isLenient accepts relaxed JSON syntax.
         */
        val json = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
            isLenient = true
        }

        /**
         * Sets no MOOD_ENTRY extra, so moodEntry resolves to null and the factory creates a fresh
         * entry from the mood key.
         */
        fun getNewEntryIntent(context: Context, moodKey: String, skipMoodSelection: Boolean) =
            Intent(context, MoodFlowActivity::class.java).apply {
                putExtra(MOOD_KEY, moodKey)
                putExtra(SKIP_MOOD_SELECTION_KEY, skipMoodSelection)
            }

        /**
         * An existing entry always skips mood selection, whatever the caller wants.
         */
        fun getExistentEntryIntent(context: Context, moodEntry: MoodEntry) =
            Intent(context, MoodFlowActivity::class.java).apply {
                putExtra(SKIP_MOOD_SELECTION_KEY, true)
                putExtra(MOOD_ENTRY, json.encodeToString(moodEntry))
            }
    }

    /**
     * Built on first use, after the Intent is available. A decoded entry wins, and otherwise
     * MoodEntry.create(mood) is used. A missing skip extra counts as false.
     */
    private val moodEntryFlowVMFactory by lazy {
        MoodEntryFlowViewModelFactory(moodEntry ?: MoodEntry.create(mood), skipMoodSelection = intent.getBooleanExtra(SKIP_MOOD_SELECTION_KEY, false))
    }

    /**
     * Returns the same factory instance that the activity's view model was built with.
     */
    val moodEntryFlowViewModelFactory: MoodEntryFlowViewModelFactory
        get() = moodEntryFlowVMFactory

    /**
     * The factory is consulted only when no view model is already stored for this activity, so one
     * retained across a configuration change keeps its state.
     */
    internal val viewModel: MoodEntryFlowViewModel by viewModels {
        moodEntryFlowVMFactory
    }

    /**
     * A missing extra becomes an empty string before valueOfOrDefault is called. Being lazy, this
     * is read only when moodEntry is null.
     */
    private val mood : Mood by lazy {
        intent.getStringExtra(MOOD_KEY).orEmpty().let{
            Mood.valueOfOrDefault(it)
        }
    }

    /**
     * With the nullable serializer the JSON may decode to null. Malformed JSON makes
     * decodeFromString throw on first access.
     */
    private val moodEntry : MoodEntry? by lazy {
        intent.getStringExtra(MOOD_ENTRY)?.let {
            json.decodeFromString(MoodEntry.serializer().nullable, it)
        }
    }
    /**
     * These lazy lookups are only valid after setContentView has run.
     */
    private val backButton by lazy { findViewById<AppCompatImageButton>(R.id.back_btn) }

    private val closeButton by lazy { findViewById<AppCompatImageButton>(R.id.close_btn) }

    private val deleteButton by lazy { findViewById<AppCompatImageButton>(R.id.btn_delete) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_flow)
        // Must follow setContentView, since the lazy button lookups would otherwise find no views.
        handleClickEvents()
        addStateObserver()
    }


    /**
     * Each collector runs in its own coroutine because collect suspends forever. repeatOnLifecycle
     * cancels the collectors when the activity pauses and restarts them on resume, so no
     * transaction or dialog is started while paused.
     */
    private fun addStateObserver() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.observeState(
                    this@MoodFlowActivity::showSaveDialog,
                    { finish() },
                    ::setUpDefaultUI,
                    ::showPromptQuestions
                )
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.step.collect {
                    showFragmentFromAction(it)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.actions.collect {
                    when (it) {
                        MoodEntryFlowViewModel.Action.ShowDeletePopUp -> {
                            // A confirmed and successful delete then leaves the flow through Close.
                            showDeleteDialog()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    internal fun showPromptQuestions() {
        PromptQuestionsBottomSheetFragment.getInstance().show(supportFragmentManager, "PromptQuestionsBottomSheetFragment")
    }
    /**
     * Any step not listed gets an empty Fragment. The step name is the fragment tag.
     */
    internal fun showFragmentFromAction(action: MoodEntryFlowViewModel.Step) {
        val chosenFragment = when(action){
            MoodEntryFlowViewModel.Step.Emoji -> MoodSelectionFragment.getInstance()
            MoodEntryFlowViewModel.Step.Emotions -> MoodEmotionsAndAreasFragment.getInstance(true)
            MoodEntryFlowViewModel.Step.Areas -> MoodEmotionsAndAreasFragment.getInstance(false)
            MoodEntryFlowViewModel.Step.Details -> MoodDetailsFragment.getInstance()
            MoodEntryFlowViewModel.Step.Summary -> MoodSummaryFragment.getInstance()
            else -> Fragment()
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            // A back navigation slides the new fragment in from the left, and forward moves slide
            // in from the right.
            if(viewModel.isBackButtonPressed.value){
                setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            } else {
                setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }
            replace(R.id.container_fragment, chosenFragment, action.name)
            // The flag is cleared as soon as the direction is read, so the next step change
            // animates forward unless back is pressed again.
            viewModel.setBackButtonPressed(false)
        }
        // commit is asynchronous, so the replacement happens on a later main-thread pass.
        fragmentTransaction.commit()
    }

    internal fun setUpDefaultUI(step: MoodEntryFlowViewModel.Step) {
        // For example, Summary shows delete and hides back, Details hides delete and shows back,
        // and Emoji hides both.
        deleteButton.isVisible = (step == MoodEntryFlowViewModel.Step.Summary)
        backButton.isGone = (step == MoodEntryFlowViewModel.Step.Emoji || step == MoodEntryFlowViewModel.Step.Summary)
    }
    private fun handleClickEvents() {
        backButton.setOnClickListener {
            viewModel.onBackPressed()
        }
        closeButton.setOnClickListener {
            viewModel.onCloseClicked()
        }
        deleteButton.setOnClickListener {
            viewModel.onDeleteButtonClicked()
        }
        // This callback is enabled by default, so system back never finishes the activity
        // directly. Every back press goes to the view model.
        onBackPressedDispatcher.addCallback {
            viewModel.onBackPressed()
        }
    }

    /**
     * Listeners are registered before the dialog is shown and tied to this activity's lifecycle.
     * Registering a key again replaces its earlier listener.
     */
    internal fun showSaveDialog() {
        supportFragmentManager.setFragmentResultListener(KEY_SAVE_AND_EXIT, this) { _, _ ->
            viewModel.onSaveAndExit()
        }
        supportFragmentManager.setFragmentResultListener(KEY_DISMISS_AND_EXIT, this) { _, _ ->
            viewModel.onDismissAndExit()
        }
        val platform = Platform()
        CustomDialog.newInstance(
            platform.getString(SharedRes.strings.mood_journal_save_popup_title),
            platform.getString(SharedRes.strings.mood_journal_save_popup_subtitle),
            platform.getString(SharedRes.strings.mood_journal_save_popup_button_save),
            platform.getString(SharedRes.strings.mood_journal_save_popup_button_discard),
            KEY_SAVE_AND_EXIT,
            KEY_DISMISS_AND_EXIT,
            true
        ).show(supportFragmentManager, "saveMoodEntryDialog")
    }

    /**
     * Only the positive key gets a listener here, so the negative choice triggers nothing in this
     * activity.
     */
    internal fun showDeleteDialog() {
        supportFragmentManager.setFragmentResultListener(KEY_DELETE_MOOD_CONFIRMED, this) { _, _ ->
            viewModel.deleteMoodEntry()
        }
        val platform = Platform()
        CustomDialog.newInstance(
            title = platform.getString(SharedRes.strings.mood_details_dialog_delete_title),
            subtitle = platform.getString(SharedRes.strings.mood_details_dialog_delete_subtitle),
            positiveButtonText = platform.getString(SharedRes.strings.mood_details_dialog_delete_positive),
            negativeButtonText = platform.getString(SharedRes.strings.mood_details_dialog_delete_negative),
            positiveResultKey = KEY_DELETE_MOOD_CONFIRMED
        ).show(supportFragmentManager, "deleteMoodEntryDialog")
    }

    /**
     * If the service is not an InputMethodManager, the safe cast yields null and nothing happens.
     * A flags value of 0 requests no extra hide options.
     */
    fun hideKeyboard(windowToken: IBinder) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
    }
}
