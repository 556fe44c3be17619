/*
 * Item decoration giving each item one equal left and right margin, read once at creation.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item the same margin on its left and right, read from a dimension resource.
 */
class HorizontalMarginItemDecoration(context: Context, @DimenRes horizontalMarginRes: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * getDimension gives pixels as a Float and toInt drops the fraction, e.g. 12.75 becomes 12.
     */
    private val horizontalMargin: Int = context.resources.getDimension(horizontalMarginRes).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalMargin
        // Top and bottom stay unchanged, and neighbours sit two margins apart, e.g. 8 px each
        // gives a 16 px gap.
        outRect.right = horizontalMargin
    }
}
