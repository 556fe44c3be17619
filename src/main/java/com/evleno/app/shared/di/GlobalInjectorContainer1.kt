package com.evleno.app.shared.di

import com.evleno.app.shared.contentnavigator.StepNavigationCoordinator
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
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.usecase.DailyMeditationUseCase
import com.evleno.app.shared.usecase.DailySelfCareUseCase
import com.evleno.app.shared.usecase.ExerciseLogUseCase
import com.evleno.app.shared.usecase.FeedbackUseCase
import com.evleno.app.shared.usecase.MoodUseCase
import com.evleno.app.shared.usecase.NotesUseCase
import com.evleno.app.shared.usecase.NotificationsUseCase
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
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
 * Every binding here is lazy: a singleton is created on its first retrieval and then reused for
 * the life of the DI container built from this block. Because nothing is built while the block
 * runs, the order of the binds does not matter, and a factory may pull in types bound further
 * down.
 */
internal val globalInjectorContainer1: DI.MainBuilder.() -> Unit = {
    import(AppModule().get())
    bind<AppDatabaseWrapper>() with singleton { createAppDatabaseWrapper() }
    bind<UserDatabase>() with singleton { createUserDatabase() }
    bind<ExerciseDatabase>() with singleton { createExerciseDatabase() }
    bind<ModuleDatabase>() with singleton { createModuleDatabase() }
    bind<ProgramDatabase>() with singleton { createProgramDatabase() }
    bind<DailyMeditationDatabase>() with singleton { createDailyMeditationDatabase() }
    bind<AuthenticationUseCase>() with singleton { createAuthenticationInteractor() }
    bind<ContentUseCase>() with singleton { createContentInteractor() }
    bind<ContentOverviewUseCase>() with singleton { createContentOverviewInteractor() }
    bind<NotesUseCase>() with singleton { createNotesInteractor() }
    bind<MoodUseCase>() with singleton { createMoodInteractor() }
    bind<StepNavigationCoordinator>() with singleton { createStepNavigationCoordinatorImpl() }
    bind<MoodPromptsUseCase>() with singleton { createMoodPromptsInteractor() }
    bind<ExerciseLogUseCase>() with singleton { createExerciseLogInteractor() }
    bind<PreferencesUseCase>() with singleton { createPreferencesInteractor() }
    bind<FeedbackUseCase>() with singleton { createFeedbackInteractor() }
    bind<SessionsUseCase>() with singleton { createSessionInteractor() }
    bind<DailyMeditationUseCase>() with singleton { createDailyMeditationInteractor() }
    bind<RoundtablesUseCase>() with singleton { createRoundtablesInteractor() }
    bind<NotificationsUseCase>() with singleton { createNotificationsInteractor() }
    bind<DailySelfCareUseCase>() with singleton { createDailySelfCareInteractor() }
    bind<UserRepository>() with singleton { createUserRepository() }
    bind<ExerciseRepository>() with singleton { createExerciseRepository() }
    bind<ProgramRepository>() with singleton { createProgramRepository() }
    bind<ModuleRepository>() with singleton { createModuleRepository() }
    bind<PreferencesRepository>() with singleton { createPreferencesRepository() }
    bind<SessionRepository>() with singleton { createSessionRepository() }
    bind<VersionRepository>() with singleton { createVersionRepository() }
    bind<MoodsRepository>() with singleton { createMoodsRepository() }
    bind<PromptsRepository>() with singleton { createPromptsRepository() }
    bind<NoteRepository>() with singleton { createNoteRepository() }
    bind<ContentSearchRepository>() with singleton { createContentSearchRepository() }
    bind<DailyMeditationRepository>() with singleton { createDailyMeditationRepository() }
    bind<RoundtablesRepository>() with singleton { createRoundtablesRepository() }
    bind<Settings>() with singleton { createSettings() }
    bind<AuthenticatorInterface>() with singleton { createAuthenticatorInterface() }
    bind<EventTrackerInterface>() with singleton { createEventTrackerInterface() }
    bind<Logger>() with singleton { createLogger() }
    bind<Network>() with singleton { createNetwork() }
    bind<NotificationUtils>() with singleton { createNotificationUtils() }
    bind<DixaMessengerInitialiser>() with singleton { createDixaMessengerInitialiser() }
    bind<FeatureABTest>() with singleton { createFeatureABTest() }
    bind<ExerciseApi>() with singleton { createExerciseApi() }
    bind<JsonAuthClient>() with singleton { createJsonAuthClient() }
    bind<JsonNonAuthClient>() with singleton { createJsonNonAuthClient() }
    bind<UserApi>() with singleton { createUserApi() }
    bind<ProgramApi>() with singleton { createProgramApi() }
    bind<ModuleApi>() with singleton { createModuleApi() }
    bind<NotesApi>() with singleton { createNotesApi() }
    bind<DailyMeditationApi>() with singleton { createDailyMeditationApi() }
    bind<ContentSearchApi>() with singleton { createContentSearchApi() }
    bind<SessionsApi>() with singleton { createSessionsApi() }
    bind<VersionsApi>() with singleton { createVersionsApi() }
    bind<NotificationsApi>() with singleton { createNotificationsApi() }
    bind<MoodsApi>() with singleton { createMoodsApi() }
    bind<PromptsApi>() with singleton { createPromptsApi() }
    bind<RoundtablesAPI>() with singleton { createRoundtablesAPI() }
    bind<CoroutineContext>() with provider { createCoroutineContext() }
    bind<HttpClient>() with singleton { createHttpClient(instance()) }
}
