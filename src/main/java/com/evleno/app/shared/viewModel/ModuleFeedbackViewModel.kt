/*
 * Sends a feedback rating and optional comment for one training module and reports progress to a
 * single UI observer through a state live data. sendFeedback posts Loading, then FeedbackSent if
 * the use case call returns, or an Error code if it throws. Registering an observer first detaches
 * the previous one, and onCleared detaches the last one.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.TrainingsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.kodein.di.instance

class ModuleFeedbackViewModel(private val trainingId: String, private val moduleId: String) : ViewModel() {

	private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
	private val logger: Logger by GlobalInjector.container.di.instance()
	private val liveData = MutableLiveData<State>(State.Unknown)

	private var observer: ((State) -> Unit)? = null

	/**
	 * Only one observer is kept: the earlier one is removed before the new one is added and
	 * stored, so repeated calls do not stack observers.
	 */
	fun addStateObserver(observer: (State) -> Unit) {
		removeStateObserver()

		this.liveData.addObserver(observer)
		this.observer = observer
	}

	private fun removeStateObserver() {
		this.observer?.let { liveData.removeObserver(it) }
	}

	/**
	 * The rating is sent as its string value, not its key; for example SoSo sends "so_so", not 2.
	 */
	fun sendFeedback(rating : Rating, comment: String = "") = launchSilent(Dispatchers.Main, job = Job()) {
		liveData.postValue(State.Loading)

		try {
			trainingsUseCase.sendFeedback(trainingId, moduleId, rating.value, comment)
			liveData.postValue(State.FeedbackSent)
		} catch (exception: NoInternetConnectionError) {
			// 2: no internet connection
			liveData.postValue(State.Error(2))
		} catch (throwable: Throwable) {
			// 33: generic failure
			liveData.postValue(State.Error(33))
			logger.error(
				"Error on updating training with program id: $trainingId",
				throwable
			)
		}
	}

	override fun onCleared() {
		super.onCleared()

		removeStateObserver()
	}

	sealed class State {
		object Unknown : State()
		object Loading : State()
		object FeedbackSent : State()
		data class Error(val code: Int = 1) : State()
	}

	sealed class Rating(
		val key: Int,
		val value: String
	) {
		object NotGood : Rating(1, "not_good")
		object SoSo : Rating(2, "so_so")
		object PrettyGood : Rating(3, "pretty_good")
		object VeryHelpful : Rating(4, "very_helpful")
	}

}
