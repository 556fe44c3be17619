/*
 * Maps a list index to a key by applying the given function to that item.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

private class HowItWorksKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
