/*
 * Launches the app from its launcher intent, follows its startup screens until they settle, then
 * prints the screen it reached and saves a PNG of it. NATIVE graphics mode makes that screenshot
 * real rendering.
 */
package com.evleno.app.androidApp

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: the app from its launcher until a screen waits for the user. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = AppRunner.start(AppRunner.launcherIntent())
        println("Screen: ${activity.javaClass.name}")
        AppRunner.screenshot(activity, File("target/start-screen.png"))
    }
}
