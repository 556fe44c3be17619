/*
 * Exposes the current user's profile fields as read-only string and list state flows for a UI. The
 * authentication use case's current-user flow feeds a private mutable state, and each public flow
 * maps one field from it. Each public flow falls back to an empty value when no user has arrived
 * or the field is null. Collection begins as soon as the view model is constructed.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.launchSilent
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class UserViewModel : ViewModel() {

    /**
     * Both dependencies come from the global Kodein container through property delegates rather
     * than constructor parameters.
     */
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    private val _user = MutableStateFlow<User?>(null)

    /**
     * Eager sharing starts each mapping at construction, so a value is readable at once: before
     * any user arrives, userName.value is "".
     */
    val userName: CStateFlow<String> = _user
        .map { it?.name ?: "" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    val dateOfBirth: CStateFlow<String> = _user
        .map { it?.dateOfBirth ?: "" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    val career: CStateFlow<String> = _user
        .map { it?.career ?: "" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    /**
     * Only the list itself gets a default; its elements may still be null.
     */
    val focuses: CStateFlow<List<String?>> = _user
        .map { it?.focuses ?: emptyList() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
        .cStateFlow()

    val gender: CStateFlow<String> = _user
        .map { it?.gender ?: "" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    val companyIncludedSessions: CStateFlow<String> = _user
        .map { it?.companyIncludedSessions ?: "" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    val endDateCurrentPeriod: CStateFlow<String> = _user
        .map { it?.endDateCurrentPeriod ?: "" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    /**
     * The init block sits after _user and the derived flows so they are initialized before
     * fetchUser writes to _user; moving it above them would touch uninitialized properties.
     */
    init {
        fetchUser()
    }

    // Keeps _user in sync with the current user, ignoring null emissions
    private fun fetchUser() {
        launchSilent(
                context = Dispatchers.Main,
                job = SupervisorJob()
        ) {
            viewModelScope.launch {
                try {
                    authenticationUseCase
                            .getCurrentUser()
                            .collectLatest {
                                if (it != null) {
                                    _user.value = it
                                }
                            }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    logger.error("Error on listening training content source", e)
                }
            }
        }
    }

}
