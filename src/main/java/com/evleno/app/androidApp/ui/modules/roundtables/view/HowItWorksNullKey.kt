/*
 * A key function that ignores its item and always returns null.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

private object HowItWorksNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
