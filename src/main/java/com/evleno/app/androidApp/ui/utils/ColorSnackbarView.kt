/*
 * Custom layout used as the bar's body: it reads one integer attribute from its XML and inflates a
 * red layout into itself when the value is 1, or a green one otherwise.
 */
package com.evleno.app.androidApp.ui.utils

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.evleno.app.androidApp.R

class ColorSnackbarView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyle), ContentViewCallback {

    /**
     * Lazy, so the lookup runs on first access, after init has inflated the child layout that
     * contains tv_message.
     */
    val messageTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_message) }

    init {

        val attributes: TypedArray = context.theme.obtainStyledAttributes(
            /* set = */ attributeSet,
            /* attrs = */ R.styleable.ColorSnackbarView,
            /* defStyleAttr = */ 0,
            /* defStyleRes = */ 0
        )

        // Index 0 is the first attribute in the ColorSnackbarView styleable; an unset attribute
        // yields 0 and thus the green layout. The finally block recycles the TypedArray even if
        // reading throws.
        val receivedExtra = try {
            attributes.getInt(
                0, 0
            )
        } finally {
            attributes.recycle()
        }

        if (receivedExtra == 1) {
            inflate(context, R.layout.item_color_snackbar_red, this)
        } else {
            inflate(context, R.layout.item_color_snackbar_green, this)
        }

    }

    /**
     * Both callbacks are left empty; the bar's movement comes from the MotionLayout transitions in
     * ColorSnackbar.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
    }

    override fun animateContentOut(delay: Int, duration: Int) {
    }

}
