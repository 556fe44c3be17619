/*
 * Maps a list index to that item's content type by applying the given function to it.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

private class HowItWorksContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
