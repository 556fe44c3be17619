/*
 * A ConstraintLayout that fills itself from a red or green item layout, chosen by its styled type
 * attribute, and exposes the message text view inside it; its content animation callbacks do
 * nothing.
 */
package com.evleno.app.androidApp.ui.shared.customview

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.snackbar.ContentViewCallback

import com.evleno.app.androidApp.R

class ColorSnackbarView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defaultStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyle), ContentViewCallback {

  val messageTextView: AppCompatTextView by lazy { findViewById(R.id.tv_message) }

  init {
    val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.ColorSnackbarView, 0, 0)
    val type = try {
      typedArray.getInt(R.styleable.ColorSnackbarView_type, 0)
    } finally {
      typedArray.recycle()
    }

    // Type 1 selects the red layout; any other value, including the default 0 when the attribute
    // is absent, selects green.
    inflate(context, if (type == 1) R.layout.item_color_snackbar_red else R.layout.item_color_snackbar_green, this)
  }

  override fun animateContentIn(delay: Int, duration: Int) {
  }

  override fun animateContentOut(delay: Int, duration: Int) {
  }
}
