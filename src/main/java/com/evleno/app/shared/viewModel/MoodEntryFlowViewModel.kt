/*
 * Runs a step-by-step mood entry flow: mood, emotions, areas of life, details, then a summary,
 * with a close step after deletion. Two pieces of state drive it: moodLiveData holds the entry
 * being built, and currentStepTypeLiveData holds the class of the current step. stepFlow combines
 * the two into a concrete step object, so a change to either rebuilds the step the UI sees.
 * Selection handlers post toggled copies of the entry, and onNextStep/onPreviousStep move the step
 * type; the details step saves through MoodUseCase before moving on to the summary. A view of the
 * steps that only changes with the step type drives analytics, logging one "opened" event for each
 * step change.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.MoodEntry
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.MoodUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.MoodEntryFlowStep.AreasStep
import com.evleno.app.shared.viewModel.MoodEntryFlowStep.Close
import com.evleno.app.shared.viewModel.MoodEntryFlowStep.DetailsStep
import com.evleno.app.shared.viewModel.MoodEntryFlowStep.EmotionsStep
import com.evleno.app.shared.viewModel.MoodEntryFlowStep.MoodStep
import com.evleno.app.shared.viewModel.MoodEntryFlowStep.SummaryStep
import com.evleno.app.shared.viewModel.data.AreaOfLife
import com.evleno.app.shared.viewModel.data.Emotion
import com.evleno.app.shared.viewModel.data.Emotion.CUSTOM
import com.evleno.app.shared.viewModel.data.Mood
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asFlow
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.livedata.readOnly
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import org.kodein.di.instance

/**
 * An initialMoodEntry with a non-blank createdOn is treated as an already stored entry and opens
 * on its summary. skipMoodSelection starts a new entry on the emotions step instead of the mood
 * step.
 */
class MoodEntryFlowViewModel(
    initialMoodEntry: MoodEntry,
    skipMoodSelection: Boolean = false,
) : ViewModel() {
    /**
     * Each dependency is resolved lazily from the global Kodein container through the property
     * delegate, on first access rather than at construction.
     */
    private val moodUseCase by GlobalInjector.container.di.instance<MoodUseCase>()
    private val logger by GlobalInjector.container.di.instance<Logger>()
    private val eventTracker by GlobalInjector.container.di.instance<EventTrackerInterface>()

    /**
     * Set to true around every use-case call and reset in a finally block, so a failing call still
     * clears it.
     */
    private val loadingLiveData = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingLiveData.readOnly()

    // MoodEntry is the container for the complete moodEntry entered by the user
    // it is combined from different user steps.
    internal val moodLiveData = MutableLiveData(initialMoodEntry)

    // this contains the KClass of the current Step. This is an abstract way of expressing a position in the user flow.
    // This can then be mapped to user-facing Steps,
    // the MoodEntryFlowStep that contains the user visible call to action and the concrete possible selection
    private val currentStepTypeLiveData = MutableLiveData<KClass<out MoodEntryFlowStep>>(
        when {
            // The stored-entry check comes first: an entry with createdOn set opens on SummaryStep
            // even when skipMoodSelection is true.
            initialMoodEntry.createdOn.isNotBlank() -> SummaryStep::class
            skipMoodSelection -> EmotionsStep::class
            else -> MoodStep::class
        }
    )

    // instead of remembering the currentStep and to reuse it to recreate the next step, by doing a when on the KClass and choosing the correct factory method,
    // this observes both liveData and combines them into a complete Step
    private val stepFlow: Flow<MoodEntryFlowStep> = combine(moodLiveData.asFlow(), currentStepTypeLiveData.asFlow()) { moodEntry, currentStepType ->
        when (currentStepType) {
            // Each branch reads the latest entry, so the step stays in sync with it. For example,
            // posting a new mood while on EmotionsStep rebuilds the step with Emotion.getAllFor of
            // the new mood.
            MoodStep::class -> MoodStep(Mood.all, moodEntry.mood)
            EmotionsStep::class -> EmotionsStep(
                Emotion.getAllFor(moodEntry.mood),
                moodEntry.emotions,
                moodEntry.customEmotion,
                moodEntry.mood,
            )
            AreasStep::class -> AreasStep(
                AreaOfLife.all,
                moodEntry.areas,
                moodEntry.customArea,
                moodEntry.mood,
            )
            DetailsStep::class -> DetailsStep(
                moodEntry.mood,
                moodEntry.areas,
                moodEntry.customArea,
                moodEntry.emotions,
                moodEntry.customEmotion,
                moodEntry.details,
            )
            SummaryStep::class -> SummaryStep(moodEntry)
            Close::class -> Close(moodEntry.mood)
            else -> {
                // Reached only for a MoodEntryFlowStep class with no branch above, and it is
                // thrown from inside the combined flow.
                throw Error("Class $currentStepType is not subtype of MoodEntryFlowStep")
            }
        }
    }

    // emits only when the type of the step changes
    private val distinctStepFlow = stepFlow.distinctUntilChanged { old, new -> (old::class.simpleName == new::class.simpleName) }

    // step handed to the observers before the flows emit their first value
    private val initialStep: MoodEntryFlowStep

    // we ask the stateFlow for the current step.
    // stepFlow already made sure that it has been created with the most current data
    fun addStateObserver(observer: (state: MoodEntryFlowStep) -> Unit): () -> Unit {
        // Every call builds a new LiveData. It emits on every change to the entry or the step
        // type, not only on step changes. The returned function removes this observer.
        val liveData = stepFlow.asLiveData(viewModelScope, initialStep)
        liveData.addObserver(observer)
        return { liveData.removeObserver(observer) }
    }

    /**
     * Unlike addStateObserver, this returns no way to remove the observer. The flow compares class
     * simple names, so toggling an emotion on EmotionsStep does not notify this observer; only a
     * move to another step type does.
     */
    fun addCurrentStepTypeObserver(observer: (state: MoodEntryFlowStep) -> Unit) {
        distinctStepFlow.asLiveData(viewModelScope, initialStep).addObserver(observer)
    }

    /**
     * initialStep is assigned at the end of this block, after the field initializers above have
     * set up both LiveData values.
     */
    init {
        // we observe the distinct steps and if it changes we track the event
        viewModelScope.launch {
            // Logs one event per step-type change, using the entry as it is when the step arrives.
            // For example, Mood to Emotions logs EmotionsSelectorOpened with the current mood key.
            distinctStepFlow.collect { step ->
                trackCurrentStep(step, moodLiveData.value)
            }
        }

        // the first step, built from the initial entry in the same way as the initial step type
        val moodEntry = moodLiveData.value
        val mood = moodEntry.mood
        // Uses the same precedence as the initial step type, so the first value observers get
        // matches that type. The EmotionsStep here has empty selections; stepFlow's own emissions
        // carry the entry's values.
        initialStep = if (initialMoodEntry.createdOn.isNotBlank()) {
            SummaryStep(moodEntry)
        } else if (skipMoodSelection) {
            EmotionsStep(Emotion.getAllFor(mood), emptyList(), "", mood)
        } else {
            MoodStep(Mood.all, mood)
        }
    }

    /**
     * Emotion options depend on the mood, so a new mood clears emotions and areas. customEmotion
     * and customArea are kept. Choosing the same mood again keeps all selections but still logs
     * the selector event.
     */
    fun onMoodSelected(selectedMood: Mood) {
        if (selectedMood != moodLiveData.value.mood) {
            moodLiveData.postValue(moodLiveData.value.copy(mood = selectedMood, emotions = listOf(), areas = listOf()))
        }
        eventTracker.logEvent(Event.MoodSelectedFromSelector(selectedMood.key))
    }

    /**
     * Passing CUSTOM here routes to onCustomEmotionSelected with empty text, which removes CUSTOM
     * if it is already present.
     */
    fun onEmotionSelected(selectedEmotion: Emotion) {
        onEmotionSelected(selectedEmotion, "")
    }

    /**
     * Only logs; the entry does not change until custom text arrives through
     * onCustomEmotionSelected.
     */
    fun onCustomEmotionClicked() {
        eventTracker.logEvent(Event.OtherEmotionSelected(moodLiveData.value.mood.key))
    }

    /**
     * Empty text removes CUSTOM, and non-empty text adds it once and logs the entered value.
     * customEmotion is always overwritten with the argument. Example: emotions [A] with "x" gives
     * [A, CUSTOM] and "x"; a later "" gives [A] and "". Non-empty text while CUSTOM is present
     * only updates the text.
     */
    fun onCustomEmotionSelected(customEmotionValue: String = "") {
        val previousEmotions = moodLiveData.value.emotions.toMutableList()

        if (previousEmotions.contains(CUSTOM) && customEmotionValue.isEmpty()) {
            previousEmotions.remove(CUSTOM)
        } else if (customEmotionValue.isNotEmpty() && !previousEmotions.contains(CUSTOM)) {
            previousEmotions.add(CUSTOM)
            eventTracker.logEvent(
                Event.OtherEmotionEntered(
                    moodLiveData.value.mood.key,
                    customEmotionValue
                )
            )
        }
        moodLiveData.postValue(moodLiveData.value.copy(emotions = previousEmotions, customEmotion = customEmotionValue))
    }

    fun onCustomEmotionDeselected() {
        onCustomEmotionSelected("")
    }

    /**
     * A toggle: a present emotion is removed, and an absent one is appended, so the list keeps
     * selection order.
     */
    private fun onEmotionSelected(selectedEmotion: Emotion, customEmotionValue: String = "") {
        when (selectedEmotion) {
            CUSTOM -> onCustomEmotionSelected(customEmotionValue)
            else -> {
                val previousEmotions = moodLiveData.value.emotions.toMutableList()

                if (previousEmotions.contains(selectedEmotion)) {
                    previousEmotions.remove(selectedEmotion)
                } else {
                    previousEmotions.add(selectedEmotion)
                }

                moodLiveData.postValue(moodLiveData.value.copy(emotions = previousEmotions))

                // The event carries the whole new selection, taken from the local list rather than
                // read back from the LiveData.
                eventTracker.logEvent(Event.SelectedEmotions(moodLiveData.value.mood.key, previousEmotions.map { d -> d.key }))
            }
        }
    }

    fun onAreaSelected(selectedArea: AreaOfLife) {
        onAreaSelected(selectedArea, "")
    }

    /**
     * Same toggle rules as for emotions, with AreaOfLife.CUSTOM sent to the custom-area handler.
     */
    private fun onAreaSelected(selectedArea: AreaOfLife, customEnvironmentValue: String = "") {
        when (selectedArea) {
            AreaOfLife.CUSTOM -> onCustomAreaSelected(customEnvironmentValue)
            else -> {
                val previousAreasOfLife = moodLiveData.value.areas.toMutableList()

                if (previousAreasOfLife.contains(selectedArea)) {
                    previousAreasOfLife.remove(selectedArea)
                } else {
                    previousAreasOfLife.add(selectedArea)
                }

                moodLiveData.postValue(moodLiveData.value.copy(areas = previousAreasOfLife))

                // Besides the new area list, the event includes the mood key and the keys of the
                // currently selected emotions.
                eventTracker.logEvent(Event.SelectedAreasOfLife(moodLiveData.value.mood.key, moodLiveData.value.emotions.map { d -> d.key }, previousAreasOfLife.map { d -> d.key }))
            }
        }
    }

    /**
     * Only logs; the area list changes once custom text is given to onCustomAreaSelected.
     */
    fun onCustomAreaClicked() {
        eventTracker.logEvent(Event.OtherAreaOfLifeSelected(moodLiveData.value.mood.key, moodLiveData.value.emotions.map { d -> d.key }))
    }

    /**
     * Same rules as onCustomEmotionSelected: empty text removes CUSTOM, non-empty text adds it
     * once and logs, and customArea always takes the argument.
     */
    fun onCustomAreaSelected(customAreaValue: String = "") {
        val previousAreasOfLife = moodLiveData.value.areas.toMutableList()

        if (previousAreasOfLife.contains(AreaOfLife.CUSTOM) && customAreaValue.isEmpty()) {
            previousAreasOfLife.remove(AreaOfLife.CUSTOM)
        } else if (!previousAreasOfLife.contains(AreaOfLife.CUSTOM) && customAreaValue.isNotEmpty()) {
            previousAreasOfLife.add(AreaOfLife.CUSTOM)

            eventTracker.logEvent(
                Event.OtherAreaOfLifeEntered(
                    moodLiveData.value.mood.key,
                    moodLiveData.value.emotions.map { d -> d.key },
                    customAreaValue
                )
            )
        }

        moodLiveData.postValue(moodLiveData.value.copy(areas = previousAreasOfLife, customArea = customAreaValue))
    }

    fun onCustomAreaDeselected() {
        onCustomAreaSelected("")
    }

    /**
     * Changes only the local entry; nothing is stored until the details step is saved in
     * onNextStep or by onDetailsUpdated.
     */
    fun onDetailsWritten(detailsText: String) {
        moodLiveData.postValue(moodLiveData.value.copy(details = detailsText))
    }

    fun onDetailsEditClicked() {
        // Launched with a fresh Job, so this coroutine is not a child of viewModelScope.
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.MoodJournalEntryDetailsEdit(moodLiveData.value.createdOn))
        }
    }

    /**
     * Saves right away through updateMoodEntry. On success the returned entry replaces the local
     * one. On any error the error is logged and the local entry keeps its previous details.
     */
    fun onDetailsUpdated(detailsText: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            loadingLiveData.postValue(true)
            try {
                val moodEntry = moodUseCase.updateMoodEntry(moodLiveData.value.copy(details = detailsText))
                moodLiveData.postValue(moodEntry)
                eventTracker.logEvent(
                    Event.MoodJournalEntryDetailsSaved(
                        moodEntry.createdOn
                    )
                )
            } catch (ex: NoInternetConnectionError) {
                logger.error("Error on updating mood entry", ex)
            } catch (ex: Throwable) {
                logger.error("Error on updating mood entry", ex)
            } finally {
                loadingLiveData.postValue(false)
            }
            loadingLiveData.postValue(false)
        }
    }

    fun onDeleteMoodEntry() {
        // The step moves to Close only if the delete call returns without throwing. A failure is
        // logged, and the user stays on the current step.
        launchSilent(Dispatchers.Main, job = Job()) {
            loadingLiveData.postValue(true)
            try {
                moodUseCase.deleteMoodEntry(moodLiveData.value.id)
                currentStepTypeLiveData.postValue(Close::class)
            } catch (ex: NoInternetConnectionError) {
                logger.error("Error on deleting mood entry", ex)
            } catch (ex: Throwable) {
                logger.error("Error on deleting mood entry", ex)
            } finally {
                loadingLiveData.postValue(false)
            }

        }
    }

    /**
     * Moves forward in the order Mood, Emotions, Areas, Details, Summary, reading the current type
     * inside the coroutine. Leaving Details requires a successful save.
     */
    fun onNextStep() {
        launchSilent(Dispatchers.Main, job = Job()) {
            when (val currentStepType = currentStepTypeLiveData.value) {
                MoodStep::class -> {
                    currentStepTypeLiveData.postValue(EmotionsStep::class)
                }
                EmotionsStep::class -> {
                    currentStepTypeLiveData.postValue(AreasStep::class)
                }
                AreasStep::class -> {
                    currentStepTypeLiveData.postValue(DetailsStep::class)
                }
                DetailsStep::class -> {
                    // Stays on the details step unless saving succeeds. A failed save leaves the
                    // user where they were, with loading reset in finally.
                    var nextStepType: KClass<out MoodEntryFlowStep> = DetailsStep::class
                    try {
                        loadingLiveData.postValue(true)
                        // A non-blank createdOn marks an entry that is already stored, so it is
                        // updated; a blank one is created.
                        val moodEntry = if (moodLiveData.value.createdOn.isNotBlank()) {
                            moodUseCase.updateMoodEntry(moodLiveData.value)
                        } else {
                            moodUseCase.createMoodEntry(moodLiveData.value)
                        }
                        // The saved entry replaces the local one, so the summary shows what the
                        // use case returned.
                        moodLiveData.postValue(moodEntry)

                        eventTracker.logEvent(
                            Event.MoodEntryCreated(
                                moodEntry
                            )
                        )
                        nextStepType = SummaryStep::class
                    } catch (ex: NoInternetConnectionError) {
                        logger.error("Error on saving mood entry", ex)
                    } catch (ex: Throwable) {
                        logger.error("Error on saving mood entry", ex)
                    } finally {
                        loadingLiveData.postValue(false)
                    }

                    // Posted after the finally block on success and failure alike. On failure it
                    // posts DetailsStep again, and because the type is unchanged, distinctStepFlow
                    // emits nothing and no new opened event is logged.
                    currentStepTypeLiveData.postValue(nextStepType)

                }
                SummaryStep::class -> {
                    // The summary is the last forward step; posting the same type keeps the user
                    // there without a new tracking event.
                    currentStepTypeLiveData.postValue(SummaryStep::class)
                }
                else -> {
                    throw Error("Class $currentStepType is not subtype of MoodEntryFlowStep")
                }
            }
        }
    }

    /**
     * Runs synchronously, unlike onNextStep. MoodStep maps to itself. Going back from SummaryStep
     * opens DetailsStep, so an opened stored entry can be edited and then saved through the update
     * branch.
     */
    fun onPreviousStep() {
        when (val currentStepType = currentStepTypeLiveData.value) {

            MoodStep::class -> currentStepTypeLiveData.postValue(MoodStep::class)
            EmotionsStep::class -> currentStepTypeLiveData.postValue(MoodStep::class)
            AreasStep::class -> currentStepTypeLiveData.postValue(EmotionsStep::class)
            DetailsStep::class -> currentStepTypeLiveData.postValue(AreasStep::class)
            SummaryStep::class -> currentStepTypeLiveData.postValue(DetailsStep::class)
            else -> {
                throw Error("Class $currentStepType is not subtype of MoodEntryFlowStep")
            }
        }
    }

    /**
     * Close has no branch, so reaching it logs nothing. The entry passed in is the one current
     * when the step was collected, not one carried inside the step.
     */
    internal  fun trackCurrentStep(nextStepType: MoodEntryFlowStep, moodEntry: MoodEntry) {
        when (nextStepType) {
            is MoodStep -> {
                eventTracker.logEvent(Event.MoodSelectorOpened)
            }
            is EmotionsStep -> {
                eventTracker.logEvent(Event.EmotionsSelectorOpened(moodEntry.mood.key))
            }
            is AreasStep -> {
                eventTracker.logEvent(
                    Event.AreasOfLifeSelectorOpened(
                        moodEntry.mood.key,
                        moodEntry.emotions.map { d -> d.key })
                )
            }
            is DetailsStep -> {
                eventTracker.logEvent(
                    Event.MoodDetailsOpened(
                        moodEntry.mood.key,
                        moodEntry.emotions.map { d -> d.key },
                        moodEntry.areas.map { d -> d.key }
                    )
                )
            }
            is SummaryStep -> {
                eventTracker.logEvent(
                    Event.MoodJournalEntryOpened(
                        moodEntry.createdOn
                    )
                )
            }
        }
    }
}
