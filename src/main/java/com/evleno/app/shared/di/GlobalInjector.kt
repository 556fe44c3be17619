/*
 * Holds one app-wide Kodein container that supplies repositories' interactors, the database
 * wrapper and platform services. Platform code hands its implementations in through the inject
 * overloads, which store each in a nullable AtomicReference field. Provider bindings read those
 * fields whenever the service is resolved, so each matching inject call must come before the first
 * lookup that needs that service. Otherwise requireNotNull throws an IllegalArgumentException.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.contentnavigator.StepNavigationCoordinatorImpl
import com.evleno.app.shared.data.local.AppDatabaseWrapper
import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.data.remote.repositories.NoteRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.data.remote.repositories.moodJournal.MoodsRepository
import com.evleno.app.shared.data.remote.repositories.moodJournal.PromptsRepository
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.usecase.ExerciseLogInteractor
import com.evleno.app.shared.usecase.MoodInteractor
import com.evleno.app.shared.usecase.NotesInteractor
import com.evleno.app.shared.usecase.NotificationsUseCase
import com.evleno.app.shared.usecase.moodJournal.MoodPromptsInteractor
import com.evleno.app.shared.utils.DixaMessengerInitialiser
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.Network
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.features.FeatureABTest
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.squareup.sqldelight.db.SqlDriver

import java.util.concurrent.atomic.AtomicReference

import org.kodein.di.DI
import org.kodein.di.LazyDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

object GlobalInjector {
  /**
   * Each field stays null until its inject overload runs. Every call installs a new
   * AtomicReference rather than setting the existing one.
   */
  internal var authenticator: AtomicReference<AuthenticatorInterface>? = null
  internal var eventTracker: AtomicReference<EventTrackerInterface>? = null
  internal var notificationUtils: AtomicReference<NotificationUtils>? = null
  internal var logger: AtomicReference<Logger>? = null
  internal var network: AtomicReference<Network>? = null
  internal var dixaMessenger: AtomicReference<DixaMessengerInitialiser>? = null
  internal var featureABTest: AtomicReference<FeatureABTest>? = null

  /**
   * DI.lazy builds the container on its first retrieval, not when the object loads.
   * allowSilentOverride lets a bind below replace a binding for the same type from
   * globalInjectorContainer1 without an error.
   */
  private val Container: LazyDI = DI.lazy(allowSilentOverride = true) {
    globalInjectorContainer1()
    bind<AppDatabaseWrapper>() with singleton {
      // Created once on first request; a SqlDriver must be resolvable in this container by then.
      AppDatabaseWrapper(instance<SqlDriver>())
    }
    // Platform implementations handed in through inject()
    bind<AuthenticatorInterface>() with provider {
      // A provider re-reads the field on every resolution, so a later inject is seen by later
      // lookups of this type.
      requireNotNull(authenticator).get()
    }
    bind<EventTrackerInterface>() with provider {
      requireNotNull(eventTracker).get()
    }
    bind<NotificationUtils>() with provider {
      requireNotNull(notificationUtils).get()
    }
    bind<Logger>() with provider {
      requireNotNull(logger).get()
    }
    bind<Network>() with provider {
      requireNotNull(network).get()
    }
    bind<DixaMessengerInitialiser>() with provider {
      requireNotNull(dixaMessenger).get()
    }
    bind<FeatureABTest>() with provider {
      requireNotNull(featureABTest).get()
    }
    bind<NotesInteractor>() with singleton {
      NotesInteractor(instance<NoteRepository>())
    }
    bind<MoodInteractor>() with singleton {
      MoodInteractor(instance<MoodsRepository>())
    }
    // As a singleton it keeps the Logger and EventTrackerInterface it got when first built, so
    // injecting new ones afterwards does not reach it.
    bind<StepNavigationCoordinatorImpl>() with singleton {
      StepNavigationCoordinatorImpl(
        instance<Logger>(),
        instance<ContentUseCase>(),
        instance<EventTrackerInterface>()
      )
    }
    bind<MoodPromptsInteractor>() with singleton {
      MoodPromptsInteractor(
        instance<PromptsRepository>(),
        instance<UserRepository>()
      )
    }
    bind<ExerciseLogInteractor>() with singleton {
      ExerciseLogInteractor(instance<ExerciseRepository>())
    }
  }

  /**
   * The instance() delegate resolves on first read of the property, which also triggers building
   * the lazy container.
   */
  val notificationsUseCase: NotificationsUseCase by Container.instance()

  /**
   * Kotlin picks the overload from the argument's static type; calling one again replaces the
   * earlier implementation for later provider lookups.
   */
  fun inject(authenticator: AuthenticatorInterface) {
    this.authenticator = AtomicReference(authenticator)
  }

  fun inject(logger: Logger) {
    this.logger = AtomicReference(logger)
  }

  fun inject(network: Network) {
    this.network = AtomicReference(network)
  }

  fun inject(notificationUtils: NotificationUtils) {
    this.notificationUtils = AtomicReference(notificationUtils)
  }

  fun inject(eventTracker: EventTrackerInterface) {
    this.eventTracker = AtomicReference(eventTracker)
  }

  fun inject(dixaMessenger: DixaMessengerInitialiser) {
    this.dixaMessenger = AtomicReference(dixaMessenger)
  }

  fun inject(featureABTest: FeatureABTest) {
    this.featureABTest = AtomicReference(featureABTest)
  }

  /**
   * Exposes the lazy container so other code can retrieve bindings not surfaced as properties
   * here.
   */
  val container get() = Container
}
