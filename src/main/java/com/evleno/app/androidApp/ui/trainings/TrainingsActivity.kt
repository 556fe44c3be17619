/*
 * Shows the user's trainings in a list and reacts to taps by navigating to a training's entry
 * screen or opening an email draft for feedback. onCreate builds the views first and then obtains
 * JourneysViewModel and starts collecting its flows, each in its own coroutine that only runs
 * while the activity is started. Taps in the adapter go to the view model, which answers through
 * its actions flow, and the when block there turns each action into an activity start.
 */
package com.evleno.app.androidApp.ui.trainings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.material.appbar.AppBarLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.BaseActivity
import com.evleno.app.androidApp.ui.adapters.TrainingsAdapter
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.updateMargins
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.utils.FEEDBACK_CONTACT_EMAIL
import com.evleno.app.shared.viewModel.JourneysViewModel

@Suppress("TooManyFunctions", "LongMethod")
class TrainingsActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_trainings
    override val bottomNavigationMenuItemId: Int
        get() = R.id.action_trainings

    private val toolbarTitle by lazy { findViewById<AppCompatTextView>(R.id.toolbar_title) }
    private val toolbarSubtitle by lazy { findViewById<AppCompatTextView>(R.id.toolbar_subtitle) }
    private val appBarLayout by lazy { findViewById<AppBarLayout>(R.id.appBarLayout) }
    private val tagsRecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_tags) }
    lateinit var trainingRecyclerView: RecyclerView

    /**
     * Built on first use, which comes from the loading collector, so trainingRecyclerView must
     * already be assigned by setupUI; it shows three placeholder rows while loading.
     */
    private val trainingsSkeleton: Skeleton by lazy {
        trainingRecyclerView.applySkeleton(R.layout.item_horizontal_view, 3)
    }

    private lateinit var trainingsAdapter: TrainingsAdapter

    lateinit var journeysViewModel: JourneysViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setupUI must run first, because the collectors started in observeData use
        // trainingsAdapter and the skeleton, and both rely on views assigned in setupUI.
        setupUI()
        observeData()
    }

    private fun setupUI() {
        /* handle edge to edge */
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_view)) { _, windowInsets ->
            val topInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            // The title's top margin is the large_size dimension plus the system bar inset, so
            // with 48px and a 72px status bar it becomes 120px; returning CONSUMED keeps child
            // views from applying the insets again.
            val bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            toolbarTitle.updateMargins(
                top = resources.getDimensionPixelSize(R.dimen.large_size) + topInset,
            )
            navigationView.updateMargins(
                bottom = bottomInset,
            )
            WindowInsetsCompat.CONSUMED
        }

        /* ToolBar */
        toolbarTitle.text = getString(R.string.trainings_title_label)
        toolbarSubtitle.text = getString(R.string.journey_subtitle_label)
        appBarLayout.setBackgroundResource(R.color.training_peach)

        /* Tags*/
        /* rv_tags is not used in this activity */
        tagsRecyclerView.gone()
        /* Trainings */
        trainingRecyclerView = findViewById(R.id.rv_trainings)
        // Starts with both lists empty; the trainings collector fills them through setData once
        // data arrives.
        trainingsAdapter = TrainingsAdapter(
            emptyArray(),
            emptyArray(),
            onTrainingClicked = onTrainingClicked(),
            onFooterButtonClicked = sendFeedback(),
        )
        trainingRecyclerView.adapter = trainingsAdapter
        trainingRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * journeysViewModel is only read when a card is tapped, by which time observeData has assigned
     * it, so handing this lambda to the adapter earlier is fine.
     */
    private fun onTrainingClicked(): (CardUiModelShared.TrainingCard) -> Unit = { training: CardUiModelShared.TrainingCard ->
        journeysViewModel.onJourneyClicked(training.id, training.progressModel.hasStarted)
    }

    private fun sendFeedback(): () -> Unit = {
        journeysViewModel.onSendFeedbackClicked()
    }

    private fun observeData() {
        journeysViewModel = ViewModelProvider(this)[JourneysViewModel::class.java]

        /* Skeleton layout */
        lifecycleScope.launchWhenStarted {
            journeysViewModel.showLoading.collect {
                if (it) trainingsSkeleton.showSkeleton() else trainingsSkeleton.showOriginal()
            }
        }

        /* Trainings list */
        lifecycleScope.launchWhenStarted {
            journeysViewModel.trainings.collect {
                // Splits the cards into two groups: those not in progress, and those in progress
                // sorted newest updatedOn first. In-progress cards updated at 5 and 9 are shown in
                // the order 9, 5.
                trainingsAdapter.setData(
                    trainingCards = it.filter { training -> !training.progressModel.isInProgress() }
                        .toTypedArray(),
                    trainingCardsInProcess = it.filter { training -> training.progressModel.isInProgress() }
                        .sortedByDescending { training -> training.updatedOn }
                        .toTypedArray(),
                )
            }
        }

        /* Focus topics */
        lifecycleScope.launchWhenStarted {
            journeysViewModel.focusTopics.collect {
            }
        }

        /* Failure logic */
        lifecycleScope.launchWhenStarted {
            // Called once, the first time the activity reaches started; collecting errors only
            // begins after this call returns.
            journeysViewModel.refreshProgramOverviewsAndProgresses()
            journeysViewModel.error.collect {
                // A null error shows nothing; any other error becomes a short toast with the text
                // from ErrorMessages.
                if (it != null) Toast.makeText(this@TrainingsActivity, ErrorMessages.getText(this@TrainingsActivity, it), Toast.LENGTH_SHORT).show()
            }
        }

        /* Actions */
        lifecycleScope.launchWhenStarted {
            // OpenJourney and OnFooterButtonClicked are the only actions that start anything;
            // NoAction and any other action are ignored.
            journeysViewModel.actions.collect { action ->
                when (action) {
                    is JourneysViewModel.Action.OpenJourney -> startProgramEntryActivity(this@TrainingsActivity, action)
                    is JourneysViewModel.Action.OnFooterButtonClicked -> startSendFeedbackActivity()
                    is JourneysViewModel.Action.NoAction -> Unit
                    else -> Unit
                }
            }
        }
    }

    private fun startSendFeedbackActivity() {
        // SENDTO with a mailto URI limits the chooser to email apps, and the subject is taken from
        // the trainings_feedback_subject string.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.type = "message/rfc822"
        intent.data =
            Uri.parse(
                "mailto:" +
                    FEEDBACK_CONTACT_EMAIL +
                    "?subject=" +
                    getString(R.string.trainings_feedback_subject),
            )
        // If no app can handle the mailto intent, the error is only logged and the user sees no
        // message.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AndroidLogger.error("Error on sending training feedback", e)
        }
    }

    private fun startProgramEntryActivity(
        context: TrainingsActivity,
        action: JourneysViewModel.Action.OpenJourney,
    ) {
        // The journey id and started flag come from the OpenJourney action, which
        // onTrainingClicked set off with the tapped card's id and hasStarted value.
        startActivity(
            ProgramEntryActivity.getIntent(
                context,
                action.journeyId,
                action.hasStarted,
            ),
        )
    }

    companion object {
        /**
         * NEW_TASK together with CLEAR_TASK removes the existing task, so this activity becomes
         * the only one in the back stack, and a non-activity context can start it.
         */
        fun getNewTaskIntent(context: Context) = Intent(context, TrainingsActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
        )
    }
}
