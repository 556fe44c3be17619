package com.evleno.app.shared

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** The dispatcher the shared code's coroutines run on: Android's main thread. */
internal val applicationDispatcher: CoroutineContext = Dispatchers.Main
