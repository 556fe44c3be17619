/*
 * Captures StepNavigationCoordinator in a Kodein TypeReference subclass, letting its superType
 * describe that coordinator type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.contentnavigator.StepNavigationCoordinator

import org.kodein.type.TypeReference

class StepNavigationCoordinatorBindTypeReference : TypeReference<StepNavigationCoordinator>()
