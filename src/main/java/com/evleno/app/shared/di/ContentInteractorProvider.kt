/*
 * Builds a ContentInteractor from four repositories looked up in the Kodein container handed to
 * each call. Each lookup turns a TypeReference subclass into a JVM type token, pairs it with the
 * raw class, and asks the binding's DirectDI for the untagged instance. The four results are then
 * passed to the constructor positionally.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.data.remote.repositories.ModuleRepository
import com.evleno.app.shared.data.remote.repositories.ProgramRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.usecase.ContentInteractor

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

// Singleton factory: resolves each repository from the binding's DirectDI and builds the interactor.
object ContentInteractorProvider : (NoArgBindingDI<*>) -> ContentInteractor {
    /**
     * The cast from the generic token to a JVMTypeToken of the repository type cannot be checked
     * at runtime, so the warning is silenced here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(binding: NoArgBindingDI<*>): ContentInteractor {
        // A null tag selects the untagged binding; if the container has none for this type, the
        // lookup fails before the interactor is built.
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
        // Arguments are positional, so their order must stay aligned with the ContentInteractor
        // constructor's parameters.
        return ContentInteractor(
            exerciseRepository,
            userRepository,
            programRepository,
            moduleRepository
        )
    }
}
