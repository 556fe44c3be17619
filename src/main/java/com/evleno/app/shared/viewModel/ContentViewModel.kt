/*
 * Loads the content cards for one content category, sorts them and exposes them to the UI as
 * flows, filtered by a selected focus topic. fetchContent writes into _allContent, and the focus
 * topic list and contentCards are both derived from it. The refresh methods first ask the use case
 * to refresh and then call fetchContent again to read the result. Failures become numeric codes on
 * errorCode. Navigation requests go through a channel that is replayed to UI collectors as
 * actions. Each screen open and each card click is also reported to the event tracker.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ContentCategoryType
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.instance

class ContentViewModel(
    di: DI,
    val contentCategoryType: ContentCategoryType,
) : ViewModel() {
  /**
   * Resolves dependencies from the global container, so callers only supply the category.
   */
  constructor(contentCategoryType: ContentCategoryType) :
      this(GlobalInjector.container.di, contentCategoryType)

  /**
   * A rendezvous channel, so send suspends until the eager shareIn collector behind actions takes
   * the value.
   */
  private val _actions = Channel<Action>()

  /**
   * One-off UI requests; NoAction is sent after each click to overwrite the replayed value.
   */
  sealed interface Action {
    data class OpenModule(val moduleId: String, val hasStarted: Boolean) : Action
    data class OpenProgram(val programId: String) : Action
    data class OpenTool(val toolId: String) : Action
    data class OpenMeditation(val mediationId: String) : Action
    object BackPressed : Action
    object NoAction : Action
  }

  private val contentOverviewUseCase: ContentOverviewUseCase by di.instance()
  private val logger: Logger by di.instance()
  private val eventTracker: EventTrackerInterface by di.instance()

  private val _allContent =
      MutableStateFlow<List<ContentCard>>(listOf())

  /**
   * Flattens every card's topics, removes duplicates and sorts them, e.g. cards tagged [b, a] and
   * [a, c] give [a, b, c].
   */
  private val _allFocusTopics: Flow<List<String>> =
      _allContent.map {
        it.fold(emptyList<String>()) { acc, contentCard ->
          acc.plus(contentCard.focusTopics)
        }.distinct().sorted()
      }

  /**
   * "all" means no filter; it only filters if some card actually carries a topic named "all".
   */
  private val _selectedFocusTopic = MutableStateFlow("all")
  val selectedFocusTopic: CStateFlow<String> = _selectedFocusTopic.cStateFlow()

  private val _isLoading = MutableStateFlow(false)
  val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

  private val _errorCode = MutableSharedFlow<Int>()
  /**
   * _errorCode keeps no replay, so codes emitted while nothing collects errorCode are dropped.
   */
  val errorCode = _errorCode.shareIn(viewModelScope, SharingStarted.WhileSubscribed()).cFlow()

  private val _contentVersion = MutableStateFlow("")
  val contentVersion = _contentVersion.cStateFlow()

  val contentCards: CStateFlow<List<ContentCard>> =
      combine(_allContent, _allFocusTopics, _selectedFocusTopic) { it, topics, selectedTopic ->
            // only apply filter if the list of focus topics contains the selected topic
            if (topics.contains(selectedTopic)) {
              it.filter { it.focusTopics.contains(selectedTopic) }
            } else {
              // A selected topic that no card carries shows everything, e.g. a selection that a
              // reload no longer contains.
              it
            }
          }
          .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList<ContentCard.Program>())
          .cStateFlow()

  val focusTopics =
      _allFocusTopics
          .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList<String>())
          .cStateFlow()

  /**
   * Eagerly collects the channel from creation, so send does not wait for a UI subscriber.
   * Collectors see every action in order, and a collector that subscribes later receives the most
   * recent one.
   */
  val actions: CFlow<Action> = _actions.receiveAsFlow().shareIn(
      viewModelScope,
      SharingStarted.Eagerly,
      1
  ).cFlow()

  /**
   * fetchContent only launches a coroutine, so pageOpened logs its event before any content
   * arrives.
   */
  init {
    fetchContent()

    pageOpened()
  }

  private fun fetchContent() {
    viewModelScope.launch {
      try {
        // Takes only the first emission rather than following the source, so later changes need
        // another fetchContent call; a flow that completes empty gives an empty list.
        val list = contentOverviewUseCase.getContent(contentCategoryType).firstOrNull() ?: listOf()
        _contentVersion.value = contentOverviewUseCase.getContentVersion(contentCategoryType) ?: ""

        // Orders started programs and in-progress modules first, then modules before other cards,
        // then newest updatedAt first. For example, an unstarted module updated yesterday comes
        // after a started program but before a tool updated today.
        val sortedList =
            list.sortedWith(
                compareByDescending<ContentCard> { card ->
                      when (card) {
                        is ContentCard.Program ->
                            card.progressModel.hasStarted
                        is ContentCard.Module ->
                            card.progressModel.isInProgress
                        else -> false
                      }
                    }
                    .thenByDescending { it is ContentCard.Module }
                    .thenByDescending { it.updatedAt }
            )
        _allContent.value = sortedList
      } catch (e: CancellationException) {
        // Rethrown so that cancelling viewModelScope is not reported as an error code.
        throw e
      } catch (e: NoInternetConnectionException) {
        // Code 2 is used for NoInternetConnectionException in all three loading methods; other
        // failures here use 7.
        _errorCode.emit(2)
      } catch (e: Exception) {
        _errorCode.emit(7)
        logger.error("Error on listening contentCards source", e)
      }
    }
  }

  /**
   * Runs the use case refresh and then rereads the cards, reporting failures as error codes.
   */
  fun refreshContent() {
    viewModelScope.launch {
      try {
        _isLoading.value = true

        try {
          contentOverviewUseCase.refreshContent(contentCategoryType)
          // fetchContent starts its own coroutine, so the loading flag is cleared once the refresh
          // returns, possibly before the new list is published.
          fetchContent()
        } catch (e: CancellationException) {
          throw e
        } catch (e: NoInternetConnectionException) {
          _errorCode.emit(2)
        } catch (e: Exception) {
          _errorCode.emit(8)
          logger.error("Error on refreshing $contentCategoryType", e)
        }
      } finally {
        // In finally so the indicator clears on success, on an error code, and on cancellation.
        _isLoading.value = false
      }
    }
  }

  /**
   * Follows the same path as refreshContent but shows no loading indicator, and uses the same
   * error code 8 for other failures.
   */
  fun refreshContentProgress() {
    viewModelScope.launch {
      try {
        contentOverviewUseCase.refreshContentProgress(contentCategoryType)
        fetchContent()
      } catch (e: CancellationException) {
        throw e
      } catch (e: NoInternetConnectionException) {
        _errorCode.emit(2)
      } catch (e: Exception) {
        _errorCode.emit(8)
        logger.error("Error on refreshing $contentCategoryType progress", e)
      }
    }
  }

  fun backButtonClicked() {
    viewModelScope.launch {
      // Launched because send suspends until the sharing coroutine receives the value.
      _actions.send(Action.BackPressed)
    }
  }

  private fun pageOpened() {
    // The when is exhaustive over the category, so a new category must be given a tracking event
    // here.
    val event = when (contentCategoryType) {
      ContentCategoryType.Reflection -> Event.ToolPageOpened
      ContentCategoryType.Meditation -> Event.MeditationsPageOpened
      ContentCategoryType.Lesson -> Event.SkillsPageOpened
    }
    eventTracker.logEvent(event)
  }

  fun onFocusTopicSelected(focusTopic: String?) {
    viewModelScope.launch {
      // Null and empty input both fall back to "all", so the filter is cleared.
      _selectedFocusTopic.value = focusTopic?.let { if (it.isNotEmpty()) it else "all" } ?: "all"
    }

    // Logs the raw value, so an empty string is tracked as empty and not as "all".
    eventTracker.logEvent(
        Event.FocusTopicFilter(
            focusTopic ?: "all",
            contentCategoryType.toTrackingValue(),
        )
    )
  }

  /**
   * Turns a card tap into a navigation action and then records the click.
   */
  fun onContentClicked(contentId: String, cardType: CardTypeShared) {
    viewModelScope.launch {
      val action = when (cardType) {
        CardTypeShared.Tool -> Action.OpenTool(contentId)
        CardTypeShared.Program -> Action.OpenProgram(contentId)
        CardTypeShared.Meditation -> Action.OpenMeditation(contentId)
        CardTypeShared.Module -> {
          eventTracker.logEvent(Event.ModuleOpened("Modules"))
          // Modules always open with hasStarted set to false and also log a ModuleOpened event.
          Action.OpenModule(contentId, false)
        }
        else -> Action.NoAction
      }
      _actions.send(action)
      // Resetting to NoAction matters because actions replays the most recent value. Without it, a
      // collector that subscribes later would receive the last navigation action again.
      _actions.send(Action.NoAction)

      // Logged only after both sends have been received, since each send suspends until the
      // sharing coroutine takes it.
      eventTracker.logEvent(
          Event.UserClickedOnContentCard(
              contentId,
              cardType.getTrackingString(),
              null,
              contentCategoryType.toTrackingSubpageString(),
          )
      )
    }
  }
}
