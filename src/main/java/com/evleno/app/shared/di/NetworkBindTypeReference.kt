/*
 * Declares a Kodein TypeReference fixed to Network, exposing that type through its superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.utils.Network

import org.kodein.type.TypeReference

class NetworkBindTypeReference : TypeReference<Network>()
