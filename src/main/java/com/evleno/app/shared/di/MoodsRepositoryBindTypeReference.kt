/*
 * Captures MoodsRepository as a Kodein TypeReference whose generic superclass records the full
 * repository type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.moodJournal.MoodsRepository

import org.kodein.type.TypeReference

class MoodsRepositoryBindTypeReference : TypeReference<MoodsRepository>()
