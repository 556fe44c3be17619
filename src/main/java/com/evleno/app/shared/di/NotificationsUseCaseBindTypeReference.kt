/*
 * Fixes NotificationsUseCase as a Kodein TypeReference argument; the suppressions permit publicly
 * extending the restricted base class.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.NotificationsUseCase

import org.kodein.type.TypeReference

class NotificationsUseCaseBindTypeReference : TypeReference<NotificationsUseCase>()
