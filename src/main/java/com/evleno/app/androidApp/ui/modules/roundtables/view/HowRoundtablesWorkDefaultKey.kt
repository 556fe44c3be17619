package com.evleno.app.androidApp.ui.modules.roundtables.view

// Default for lazy items: no value for any item.
object HowRoundtablesWorkDefaultKey : (Any?) -> Any? {

    /**
     * Returns null for every input, including a null item.
     */
    override fun invoke(item: Any?): Any? = null
}
