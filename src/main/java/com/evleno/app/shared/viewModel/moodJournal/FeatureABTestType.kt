/*
 * Private subclass of Kodein's TypeReference capturing FeatureABTest as a type token.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.utils.features.FeatureABTest

import org.kodein.type.TypeReference

private class FeatureABTestType: TypeReference<FeatureABTest>()
