/*
 * Lets its owner switch touch delivery to the child faces on and off with a single flag.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.LinearLayoutCompat

/**
 * The mood faces container of the home mood card. While interceptTouchEvents is true, touches stop
 * here instead of reaching the faces, so a tap on the card acts on the card as a whole.
 */
class HomeMoodJournalSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    var interceptTouchEvents: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true sends the rest of the gesture to this view's onTouchEvent, and a child
        // already receiving the gesture gets a cancel.
        return interceptTouchEvents || super.onInterceptTouchEvent(ev)
    }
}
