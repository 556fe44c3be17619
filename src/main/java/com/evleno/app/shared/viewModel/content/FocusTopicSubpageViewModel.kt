/*
 * Drives the screen for one focus topic. It loads roundtables and content cards tagged with that
 * topic, filters the cards by a selected category, and exposes the results, a loading flag, an
 * error code and one-off navigation actions as flows for the UI. Construction starts two
 * coroutines, a roundtable refresh and a content load, and both write the shared loading flag.
 * Loaded cards go into a private state flow, and items and filteringCategories are recomputed from
 * it. onFilterContentType changes the category they filter by. The click and back handlers only
 * emit Action values, so navigation happens wherever actions is collected.
 */
package com.evleno.app.shared.viewModel.content

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCard

import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.kodein.di.instance

class FocusTopicSubpageViewModel(private val focus: Focus) : ViewModel() {
	sealed interface Action {
		object BackPressed : Action
		object HideRoundtables : Action
		data class OnItemClicked(val cardType: CardTypeShared, val itemId: String) : Action
		data class OnRoundtableClicked(val roundtableId: String) : Action
	}

	private val contentOverviewUseCase: ContentOverviewUseCase by GlobalInjector.container.di.instance()
	private val roundtablesUseCase: RoundtablesUseCase by GlobalInjector.container.di.instance()
	private val logger: Logger by GlobalInjector.container.di.instance()
	private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

	private val _isLoading = MutableStateFlow(false)
	val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

	/**
	 * True at start and while the category is "all" or "roundtables". Any other category sets it
	 * to false.
	 */
	private val _showRoundtables = MutableStateFlow(true)
	val showRoundtables: CFlow<Boolean> = _showRoundtables.cFlow()

	private val _error = MutableStateFlow<Int?>(null)
	val error: CStateFlow<Int?> = _error.cStateFlow()

	/**
	 * Starts empty, and items treats an empty selection like "all".
	 */
	private val _selectedCategory = MutableStateFlow("")
	private val _focusTopicCards = MutableStateFlow<List<ContentCard>>(listOf())
	/**
	 * Roundtables for this focus value. This flow also feeds filteringCategories, which adds
	 * "roundtables" only when the list is non-empty.
	 */
	private val _roundtables = roundtablesUseCase.getRoundtables(focus.value)

	val roundtables: CFlow<List<RoundtableCard>> = _roundtables.map {
		it.map { roundtable ->
			RoundtableCard.convert(roundtable, true)
		}
	}.stateIn(viewModelScope, SharingStarted.Eagerly, listOf()).cFlow()

	/**
	 * Recomputed whenever the cards or the category change. For example, with cards [Tool A,
	 * Program P, Tool B] and "all" selected, the result is Tool A and Tool B in random order,
	 * followed by P.
	 */
	val items: CStateFlow<List<ContentCard>> = combine(
		_focusTopicCards, _selectedCategory
	) { cards, selectedCategory ->
		cards.filter {
			// Selecting the Module category also keeps Program cards.
			if (selectedCategory == CardTypeShared.Module.value) {
				it.cardType.value == CardTypeShared.Module.value ||
				it.cardType.value == CardTypeShared.Program.value
			} else {
				// "roundtables" matches no card here, so items becomes empty while the roundtable
				// section is shown.
				selectedCategory.isEmpty() || selectedCategory == "all" ||
					(selectedCategory != "roundtables" && selectedCategory == it.cardType.value)
			}
		}.let { filteredItems ->
			val programs = filteredItems.filter { it.cardType.value == CardTypeShared.Program.value }
			val others = filteredItems.filter { it.cardType.value != CardTypeShared.Program.value }
			// Programs always come last. The other cards are reshuffled on every recomputation.
			others.shuffled() + programs
		}
	}.stateIn(viewModelScope, SharingStarted.Eagerly, listOf()).cStateFlow()

	/**
	 * Example: cards of types Tool, Program, Tool and Meditation, with roundtables present, give
	 * ["all", Tool, Meditation, "roundtables"]. Types keep first-seen order, Program never
	 * appears, and an empty roundtable list drops the last entry.
	 */
	val filteringCategories: CStateFlow<List<String>> = combine(
		_focusTopicCards, _roundtables
	) { items, roundtables ->
		val hasRoundtables = roundtables.isNotEmpty()

		val availableCategories = items.map { it.cardType.value }
			.distinct()
			.filter { it != CardTypeShared.Program.value }

		val categories = mutableListOf("all").apply {
			addAll(availableCategories)
			if (hasRoundtables) {
				add("roundtables")
			}
		}

		categories
	}.stateIn(viewModelScope, SharingStarted.Eagerly, listOf()).cStateFlow()

	val selectedCategory: CStateFlow<String> = _selectedCategory.cStateFlow()

	val title = focus.shortText
	private val _actions = MutableSharedFlow<Action>()
	/**
	 * No replay, so actions emitted while nothing collects actions are not delivered later.
	 */
	val actions: CFlow<Action> =
		_actions.shareIn(viewModelScope, SharingStarted.Eagerly).cFlow()

	init {
		fetchRoundtables()
		getLocalContent()
	}

	private fun getLocalContent() = viewModelScope.launch {
		_isLoading.emit(true)
		val tools = contentOverviewUseCase.getContent(CardTypeShared.Tool)
		val programs = contentOverviewUseCase.getContent(CardTypeShared.Program)
		val modules = contentOverviewUseCase.getContent(CardTypeShared.Module)
		val meditations = contentOverviewUseCase.getContent(CardTypeShared.Meditation)
		// Emits only after all four flows have emitted once. A card is kept if any of its focus
		// topics equals focus.value.
		combine(tools, programs, modules, meditations) { tool, program, module, meditation ->
			(tool + program + module + meditation)
				.filter { card -> card.focusTopics.any { it == focus.value } }
		}.handleErrors()
			.collectLatest { focusCards ->
				_focusTopicCards.value = focusCards
				// Every emission replaces the whole card list and clears loading.
				_isLoading.emit(false)
			}
	}

	/**
	 * Catches any upstream exception, logs it, and ends the flow without emitting anything
	 * further, so the launched coroutine finishes normally.
	 */
	private fun <T> Flow<T>.handleErrors(): Flow<T> =
		flow {
			try {
				this@handleErrors.collect {
					emit(it)
				}
			} catch (e: Throwable) {
				logger.error("FocusTopicSubpageViewModel, Error on getting content", e)
			}
		}

	fun onFilterContentType(contentType: String) {
		viewModelScope.launch {
			when (contentType) {
				"roundtables" -> {
					_selectedCategory.value = "roundtables"
					_showRoundtables.value = true
				}
				"all" -> {
					_selectedCategory.value = "all"
					_showRoundtables.value = true
				}
				else -> {
					_selectedCategory.value = contentType
					_showRoundtables.value = false
				}
			}
			// Logs the raw contentType, including values that fell into the else branch.
			eventTracker.logEvent(Event.FilteredSearchResults(contentType, focus.value))
		}
	}

	fun onBackPressed() = viewModelScope.launch {
		_actions.emit(Action.BackPressed)
	}

	fun onItemClicked(cardType: CardTypeShared, id: String) {
		viewModelScope.launch {
			_actions.emit(Action.OnItemClicked(cardType, id))
		}
	}

	fun onRoundtableClicked(id: String) {
		viewModelScope.launch {
			_actions.emit(Action.OnRoundtableClicked(id))
		}
	}

	/**
	 * Registrations are fetched only after fetchRoundtables returns. If it throws, the catch runs
	 * and registrations are skipped. NoInternetConnectionException sets error to 2 without
	 * logging, and any other exception sets error to 1 and is logged. The finally block clears
	 * loading whatever the outcome, which can also end the loading state started by
	 * getLocalContent.
	 */
	private fun fetchRoundtables() = viewModelScope.launch {
		_isLoading.value = true
		try {
			roundtablesUseCase.fetchRoundtables()
			roundtablesUseCase.fetchRegistrations()
		} catch (ex: NoInternetConnectionException) {
			_error.value = 2
		} catch (ex: Throwable) {
			_error.value = 1
			logger.error("Error on getting roundTables", ex)
		} finally {
			_isLoading.value = false
		}
	}

	private suspend fun showError(
		errorCode: Int
	) {
		_error.value = errorCode
		delay(2000L)
		_error.value = 0
	}
}
