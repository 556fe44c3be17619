/*
 * Extension helpers that resolve colors, drawables, strings and dimensions through the context of
 * the binding's root view.
 */
package com.belretec.messenger.support

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DrawableMarginSpan
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding

fun ViewBinding.getColor(id: Int): Int {
    return ContextCompat.getColor(root.context, id)
}

fun ViewBinding.getDrawable(id: Int): Drawable? {
    return ContextCompat.getDrawable(root.context, id)
}

/**
 * Builds a SpannableString of the string resource with the drawable drawn beside it, leaving an 8
 * dp gap. If the drawable cannot be loaded, the text comes back with no span.
 */
fun ViewBinding.getDrawableSpannable(textId: Int, drawableId: Int): SpannableString {
    val spanSize = ScreenUtils.dpToPx(8)
    val text = getString(textId)
    val spannableString = SpannableString(text)
    val drawable = ContextCompat.getDrawable(root.context, drawableId)
    if (drawable != null) {
        // A drawable's bounds start out empty, so they are set to its intrinsic size or it would
        // not be drawn.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val span = DrawableMarginSpan(drawable, spanSize)
        spannableString.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannableString
}

fun ViewBinding.getStringWithArg(id: Int, string: String): String {
    return root.context.getString(id, string)
}

fun ViewBinding.getDimension(id: Int): Float {
    return ViewSizeUtils.getDimension(root.context, id)
}

fun ViewBinding.getString(id: Int): String {
    return root.context.getString(id)
}
