/*
 * Decides for each gesture who may intercept it. On DOWN every ancestor is told not to intercept,
 * and on MOVE they are released once the drag has gone further vertically than horizontally.
 */
package com.evleno.app.androidApp.ui.components.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * RecyclerView placed in a ViewPager2 page: its horizontal drags stay with the list instead of
 * turning the page, while vertical drags still go to the parents.
 */
class RecyclerViewInViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE ->
                if (abs(e.y - startY) > abs(e.x - startX)) {
                    // For example, DOWN at (0,0) and MOVE to (10,30) gives 30 > 10, so the parents
                    // may intercept again. A tie, such as (20,20), keeps the lock.
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
        }
        return super.onInterceptTouchEvent(e)
    }
}
