/*
 * Captures DailyMeditationRepository as a Kodein TypeReference; the file-wide suppressions allow
 * publicly extending that restricted library class.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.DailyMeditationRepository

import org.kodein.type.TypeReference

class DailyMeditationRepositoryBindTypeReference : TypeReference<DailyMeditationRepository>()
