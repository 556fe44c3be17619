/*
 * A do-nothing callback: invoking it only returns Unit.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

private object HowRoundtablesWorkContentPreviewAction : () -> Unit {
    override fun invoke() = Unit
}
