/*
 * One-shot layout listener that sets the RecyclerView's top padding to the height of
 * paddingSource's footer view while keeping its other three paddings.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PaddingOnLayoutChangeListener(
    private val recyclerView: RecyclerView,
    private val paddingSource: PaddingSource
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first makes the padding update run only on the first layout pass after
        // registration.
        view.removeOnLayoutChangeListener(this)
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            paddingSource.footer.view.height,
            recyclerView.paddingRight,
            recyclerView.paddingBottom
        )
    }
}
