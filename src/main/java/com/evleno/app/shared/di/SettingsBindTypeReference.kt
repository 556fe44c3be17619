/*
 * Subclasses Kodein's TypeReference with the multiplatform-settings Settings type, preserved
 * through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.russhwolf.settings.Settings

import org.kodein.type.TypeReference

class SettingsBindTypeReference : TypeReference<Settings>()
