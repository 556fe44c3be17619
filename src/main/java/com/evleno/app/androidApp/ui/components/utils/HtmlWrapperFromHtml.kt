/*
 * Adds a callback overload to HtmlWrapper. It reuses the plain parse, then swaps each URLSpan for
 * a ClickableSpan with the same range and flags.
 */
package com.evleno.app.androidApp.ui.components.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

/**
 * HTML text whose links, when containsHyperlinks is true, report their URL to onUrlClicked instead
 * of opening it themselves. Without a callback the links stay as they are.
 */
fun HtmlWrapper.fromHtml(
    html: String?,
    containsHyperlinks: Boolean,
    onUrlClicked: ((String) -> Unit)? = null
): Spanned {
    val spanned = fromHtml(html)
    if (!containsHyperlinks || onUrlClicked == null) return spanned
    // Spanned is read-only, so the spans are rewritten on a mutable copy.
    val builder = SpannableStringBuilder(spanned)
    builder.getSpans(0, builder.length, URLSpan::class.java).forEach { urlSpan ->
        val start = builder.getSpanStart(urlSpan)
        val end = builder.getSpanEnd(urlSpan)
        val flags = builder.getSpanFlags(urlSpan)
        // The URLSpan has to go, because a URLSpan left in place would still handle the tap next
        // to the new span.
        builder.removeSpan(urlSpan)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onUrlClicked(urlSpan.url)
        }, start, end, flags)
    }
    return builder
}
