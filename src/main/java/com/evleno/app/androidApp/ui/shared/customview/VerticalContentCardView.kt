/*
 * Vertical card variant: the constructor fills it from the vertical card layout, and focus topics
 * are shown unless a caller clears the flag.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.evleno.app.androidApp.R

/**
 * ContentCardView inflating item_vertical_card_view into itself, so its lazy lookups find the
 * card's children.
 */
class VerticalContentCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ContentCardView(context, attrs, defStyleAttr) {

    override var showFocusTopics: Boolean = true

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflation runs in init, after the base constructor, so the children exist only once
        // construction finishes.
        inflater.inflate(R.layout.item_vertical_card_view, this, true)
    }
}
