/*
 * Wires the shared layer's object graph for Kodein: databases, API clients, repositories, use
 * cases, networking and utility services, each bound to the type that callers request. The
 * container pulls in AppModule's bindings and then registers the rest. Each entry either builds
 * its object inline, hands the DI context to a provider function that resolves its own
 * dependencies, or forwards an interface to a separately bound implementation. So resolution flows
 * downward at retrieval time: use cases pull repositories, repositories pull APIs and databases,
 * and APIs pull the HTTP clients.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.contentnavigator.StepNavigationCoordinator
import com.evleno.app.shared.contentnavigator.StepNavigationCoordinatorImpl
import com.evleno.app.shared.data.local.AppDatabaseWrapper
import com.evleno.app.shared.data.local.DailyMeditationDatabase
import com.evleno.app.shared.data.local.ExerciseDatabase
import com.evleno.app.shared.data.local.ModuleDatabase
import com.evleno.app.shared.data.local.ProgramDatabase
import com.evleno.app.shared.data.local.UserDatabase
import com.evleno.app.shared.data.remote.api.ContentSearchApi
import com.evleno.app.shared.data.remote.api.DailyMeditationApi
import com.evleno.app.shared.data.remote.api.ExerciseApi
import com.evleno.app.shared.data.remote.api.ModuleApi
import com.evleno.app.shared.data.remote.api.MoodsApi
import com.evleno.app.shared.data.remote.api.NotesApi
import com.evleno.app.shared.data.remote.api.NotificationsApi
import com.evleno.app.shared.data.remote.api.ProgramApi
import com.evleno.app.shared.data.remote.api.PromptsApi
import com.evleno.app.shared.data.remote.api.RoundtablesAPI
import com.evleno.app.shared.data.remote.api.SessionsApi
import com.evleno.app.shared.data.remote.api.UserApi
import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.repositories.ContentSearchRepository
import com.evleno.app.shared.data.remote.repositories.DailyMeditationRepository
import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.data.remote.repositories.ModuleRepository
import com.evleno.app.shared.data.remote.repositories.NoteRepository
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.ProgramRepository
import com.evleno.app.shared.data.remote.repositories.RoundtablesRepository
import com.evleno.app.shared.data.remote.repositories.SessionRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.data.remote.repositories.VersionRepository
import com.evleno.app.shared.data.remote.repositories.moodJournal.MoodsRepository
import com.evleno.app.shared.data.remote.repositories.moodJournal.PromptsRepository
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.networking.JsonNonAuthClient
import com.evleno.app.shared.usecase.AuthenticationInteractor
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.usecase.DailyMeditationUseCase
import com.evleno.app.shared.usecase.DailySelfCareUseCase
import com.evleno.app.shared.usecase.ExerciseLogInteractor
import com.evleno.app.shared.usecase.ExerciseLogUseCase
import com.evleno.app.shared.usecase.FeedbackUseCase
import com.evleno.app.shared.usecase.MoodInteractor
import com.evleno.app.shared.usecase.MoodUseCase
import com.evleno.app.shared.usecase.NotesInteractor
import com.evleno.app.shared.usecase.NotesUseCase
import com.evleno.app.shared.usecase.NotificationsUseCase
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.usecase.moodJournal.MoodPromptsInteractor
import com.evleno.app.shared.usecase.moodJournal.MoodPromptsUseCase
import com.evleno.app.shared.utils.DixaMessengerInitialiser
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.Network
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.features.FeatureABTest
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import kotlin.coroutines.CoroutineContext
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * Singleton bindings are built lazily on first retrieval and then reused, so the order of the bind
 * calls does not matter. CoroutineContext is the exception: it is bound with provider, so every
 * request runs ApplicationDispatcherBinding again. The forwarding bindings, such as NotesUseCase
 * to instance<NotesInteractor>(), only work if the implementation type is bound somewhere in this
 * container; otherwise Kodein throws when the interface is first requested. Each bare instance()
 * call, for example the seven passed to AuthenticationInteractor, resolves by the parameter type
 * it fills. A type bound both here and in AppModule makes Kodein reject the duplicate unless
 * overriding is allowed.
 */
internal val globalInjectorContainer1: DI.MainBuilder.() -> Unit = {
    import(AppModule().get())
    bind<AppDatabaseWrapper>() with singleton { AppDatabaseWrapper(instance()) }
    bind<UserDatabase>() with singleton { UserDatabaseProvider(this) }
    bind<ExerciseDatabase>() with singleton { ExerciseDatabaseProvider(this) }
    bind<ModuleDatabase>() with singleton { ModuleDatabaseFactory(this) }
    bind<ProgramDatabase>() with singleton { ProgramDatabaseBinding(this) }
    bind<DailyMeditationDatabase>() with singleton { DailyMeditationDatabase(instance()) }
    bind<AuthenticationUseCase>() with singleton { AuthenticationInteractor(instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    bind<ContentUseCase>() with singleton { ContentInteractorProvider(this) }
    bind<ContentOverviewUseCase>() with singleton { ContentOverviewInteractorProvider(this) }
    bind<NotesUseCase>() with singleton { instance<NotesInteractor>() }
    bind<MoodUseCase>() with singleton { instance<MoodInteractor>() }
    bind<StepNavigationCoordinator>() with singleton { instance<StepNavigationCoordinatorImpl>() }
    bind<MoodPromptsUseCase>() with singleton { instance<MoodPromptsInteractor>() }
    bind<ExerciseLogUseCase>() with singleton { instance<ExerciseLogInteractor>() }
    bind<PreferencesUseCase>() with singleton { PreferencesInteractorProvider(this) }
    bind<FeedbackUseCase>() with singleton { FeedbackInteractorProvider(this) }
    bind<SessionsUseCase>() with singleton { SessionInteractorProvider(this) }
    bind<DailyMeditationUseCase>() with singleton { DailyMeditationInteractorProvider(this) }
    bind<RoundtablesUseCase>() with singleton { RoundtablesInteractorProvider(this) }
    bind<NotificationsUseCase>() with singleton { NotificationsInteractorProvider(this) }
    bind<DailySelfCareUseCase>() with singleton { DailySelfCareInteractorProvider(this) }
    bind<UserRepository>() with singleton { UserRepositoryProvider(this) }
    bind<ExerciseRepository>() with singleton { ExerciseRepositoryProvider(this) }
    bind<ProgramRepository>() with singleton { ProgramRepositoryProvider(this) }
    bind<ModuleRepository>() with singleton { ModuleRepositoryProvider(this) }
    bind<PreferencesRepository>() with singleton { PreferencesRepositoryProvider(this) }
    bind<SessionRepository>() with singleton { SessionRepositoryProvider(this) }
    bind<VersionRepository>() with singleton { VersionRepositoryProvider(this) }
    bind<MoodsRepository>() with singleton { MoodsRepositoryProvider(this) }
    bind<PromptsRepository>() with singleton { PromptsRepositoryFactory(this) }
    bind<NoteRepository>() with singleton { NoteRepositoryFactory(this) }
    bind<ContentSearchRepository>() with singleton { ContentSearchRepositoryFactory(this) }
    bind<DailyMeditationRepository>() with singleton { DailyMeditationRepositoryFactory(this) }
    bind<RoundtablesRepository>() with singleton { RoundtablesRepositoryFactory(this) }
    bind<Settings>() with singleton { SettingsFactory(this) }
    bind<AuthenticatorInterface>() with singleton { AuthenticatorProvider(this) }
    bind<EventTrackerInterface>() with singleton { EventTrackerProvider(this) }
    bind<Logger>() with singleton { LoggerProvider(this) }
    bind<Network>() with singleton { NetworkProvider(this) }
    bind<NotificationUtils>() with singleton { NotificationUtilsProvider(this) }
    bind<DixaMessengerInitialiser>() with singleton { DixaMessengerInitialiserProvider(this) }
    bind<FeatureABTest>() with singleton { FeatureABTestProvider(this) }
    bind<ExerciseApi>() with singleton { ExerciseApiProvider(this) }
    bind<JsonAuthClient>() with singleton { JsonAuthClientProvider(this) }
    bind<JsonNonAuthClient>() with singleton { JsonNonAuthClientProvider(this) }
    bind<UserApi>() with singleton { UserApiProvider(this) }
    bind<ProgramApi>() with singleton { ProgramApiProvider(this) }
    bind<ModuleApi>() with singleton { ModuleApiProvider(this) }
    bind<NotesApi>() with singleton { NotesApiProvider(this) }
    bind<DailyMeditationApi>() with singleton { DailyMeditationApiBinding(this) }
    bind<ContentSearchApi>() with singleton { ContentSearchApiBinding(this) }
    bind<SessionsApi>() with singleton { SessionsApiBinding(this) }
    bind<VersionsApi>() with singleton { VersionsApiBinding(this) }
    bind<NotificationsApi>() with singleton { NotificationsApiBinding(this) }
    bind<MoodsApi>() with singleton { MoodsApiBinding(this) }
    bind<PromptsApi>() with singleton { PromptsApiBinding(this) }
    bind<RoundtablesAPI>() with singleton { RoundtablesApiBinding(this) }
    bind<CoroutineContext>() with provider { ApplicationDispatcherBinding(this) }
    bind<HttpClient>() with singleton { createHttpClient(instance()) }
}
