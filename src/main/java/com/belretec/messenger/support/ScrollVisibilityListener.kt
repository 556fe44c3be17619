/*
 * Sends show and hide signals as a list scrolls, calling onVisibilityChange only when the state
 * flips. Near the top of the list it always shows. Elsewhere, more than 30 pixels of downward
 * travel hides and more than 30 pixels of upward travel shows.
 */
package com.belretec.messenger.support

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollVisibilityListener(private val onVisibilityChange: (Boolean) -> Unit) : RecyclerView.OnScrollListener() {
    private var visible: Boolean = true
    private var scrollDelta: Int = 0
    private val itemThreshold = 2

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Throws ClassCastException for any layout manager that is not a LinearLayoutManager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        when {
            // Positions 0 and 1, and -1 for an empty list, count as the top.
            firstVisiblePosition < itemThreshold -> {
                if (!visible) {
                    visible = true
                    onVisibilityChange(true)
                }
            }
            scrollDelta > 30 && visible -> {
                // Scrolled far enough down: hide
                visible = false
                scrollDelta = 0
                onVisibilityChange(false)
            }
            scrollDelta < -30 && !visible -> {
                // Scrolled far enough up: show
                visible = true
                scrollDelta = 0
                onVisibilityChange(true)
            }
            else -> {
                // Accumulate scrolling in the direction that would toggle the state
                if (visible && dy > 0 || !visible && dy < 0) {
                    // The threshold is checked before dy is added. For example, while visible, dy
                    // values of 12, 12 and 12 bring the total to 36, and the next scroll event
                    // hides.
                    scrollDelta += dy
                }
            }
        }
    }
}
