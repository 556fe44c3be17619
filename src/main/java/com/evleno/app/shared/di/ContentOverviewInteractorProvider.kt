/*
 * Builds a ContentOverviewInteractor from five repositories looked up in the Kodein container
 * handed to each call. It repeats the lookup pattern of ContentInteractorProvider and adds
 * ContentSearchRepository, resolved through its own instance type reference. Each call performs
 * fresh lookups, so whether repositories are shared between interactors depends on how they are
 * bound.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.ContentSearchRepository
import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.data.remote.repositories.ModuleRepository
import com.evleno.app.shared.data.remote.repositories.ProgramRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.usecase.ContentOverviewInteractor

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

// Singleton factory: resolves each repository from the binding's DirectDI and builds the interactor.
object ContentOverviewInteractorProvider : (NoArgBindingDI<*>) -> ContentOverviewInteractor {
    /**
     * Each typeToken result is cast unchecked to a JVMTypeToken of the expected repository. This
     * holds only while every type reference names that same repository type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(binding: NoArgBindingDI<*>): ContentOverviewInteractor {
        // GenericJVMTypeTokenDelegate pairs the full generic token with the raw class, and the
        // null tag asks DirectDI for the untagged binding of that type.
        val exerciseRepository = binding.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ExerciseRepositoryInstanceTypeReference().superType) as JVMTypeToken<ExerciseRepository>,
                ExerciseRepository::class.java
            ),
            null
        )
        val userRepository = binding.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(UserRepositoryInstanceTypeReference().superType) as JVMTypeToken<UserRepository>,
                UserRepository::class.java
            ),
            null
        )
        val programRepository = binding.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ProgramRepositoryInstanceTypeReference().superType) as JVMTypeToken<ProgramRepository>,
                ProgramRepository::class.java
            ),
            null
        )
        val moduleRepository = binding.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ModuleRepositoryInstanceTypeReference().superType) as JVMTypeToken<ModuleRepository>,
                ModuleRepository::class.java
            ),
            null
        )
        // ContentSearchRepository is the one dependency this interactor needs beyond those of
        // ContentInteractor; a missing binding for it stops construction here.
        val contentSearchRepository = binding.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ContentSearchRepositoryInstanceTypeReference().superType) as JVMTypeToken<ContentSearchRepository>,
                ContentSearchRepository::class.java
            ),
            null
        )
        // Positional arguments must match the ContentOverviewInteractor constructor order, with
        // the search repository last.
        return ContentOverviewInteractor(
            exerciseRepository,
            userRepository,
            programRepository,
            moduleRepository,
            contentSearchRepository
        )
    }
}
