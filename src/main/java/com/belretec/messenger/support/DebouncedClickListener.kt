/*
 * Click listener base that calls onSafeClick only when the ClickDebouncer instance allows a click
 * for the given interval.
 */
package com.belretec.messenger.support

import android.view.View

abstract class DebouncedClickListener(private val debounceMillis: Long) : View.OnClickListener {
    abstract fun onSafeClick(view: View?)

    override fun onClick(v: View) {
        if (ClickDebouncer.instance.isAllowed(debounceMillis)) {
            onSafeClick(v)
        }
    }
}
