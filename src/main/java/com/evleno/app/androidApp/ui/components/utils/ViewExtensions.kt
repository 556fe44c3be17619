/*
 * Small View helpers for visibility and margins, plus the basic HTML parse that the callback
 * overload of fromHtml builds on.
 */
package com.evleno.app.androidApp.ui.components.utils

import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Sets the given margins and keeps the others. */
fun View.updateMargins(top: Int? = null, bottom: Int? = null) {
    // Views whose layout params carry no margins are left as they are.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(params.leftMargin, top ?: params.topMargin, params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}

/** Content texts come as HTML. */
object HtmlWrapper {
    /**
     * null parses as empty text, and compact mode separates block elements with single line
     * breaks.
     */
    fun fromHtml(html: String?): Spanned = Html.fromHtml(html.orEmpty(), Html.FROM_HTML_MODE_COMPACT)
}
