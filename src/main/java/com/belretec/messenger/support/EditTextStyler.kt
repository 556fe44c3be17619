/*
 * Three EditText extensions switch a field between error, focused and success looks, each setting
 * an end icon and a background.
 */
package com.belretec.messenger.support

import android.widget.EditText
import androidx.appcompat.content.res.AppCompatResources
import com.belretec.messenger.R

internal fun EditText.applyErrorStyle() {
    // Relative drawable slots are start, top, end and bottom, so the icon sits at the end; 0 means
    // no drawable.
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_dixa_error_message, 0)
    this.background =
        AppCompatResources.getDrawable(context, R.drawable.dixa_rounded_corners_error_white_background)
}

internal fun EditText.applyFocusedStyle() {
    // All zeros remove any icon left by the error or success style.
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    this.background = AppCompatResources.getDrawable(
        context,
        R.drawable.dixa_focusable_rounded_corners_white_background
    )
}

internal fun EditText.applySuccessStyle() {
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_dixa_valid_check, 0)
    this.background =
        AppCompatResources.getDrawable(context, R.drawable.dixa_rounded_corners_success_white_background)
}
