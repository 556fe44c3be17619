/*
 * Builds an alert dialog that asks for health consent and that the user can't cancel. Its title,
 * message and accept label come from shared string resources. Callers chain the two listener-only
 * button setters, then create or show the dialog.
 */
package com.evleno.app.androidApp.ui.modules.content.view.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

/**
 * JvmOverloads lets Java callers leave out the theme, which then defaults to R.style.DialogStyle.
 */
class ConsentDialogBuilder @JvmOverloads constructor(context: Context, themeResId: Int = R.style.DialogStyle) :
    AlertDialog.Builder(context, themeResId) {
    init {
        // With cancelable set to false, neither back nor a tap outside closes the dialog, so the
        // user has to choose one of the buttons.
        this
            .setTitle(Platform().getString(SharedRes.strings.content_health_consent_dialog_title))
            .setMessage(Platform().getString(SharedRes.strings.content_health_consent_dialog_text))
            .setCancelable(false)
    }

    /**
     * The label is resolved through Platform from the shared strings. Returning this subclass
     * keeps a chain of calls typed as ConsentDialogBuilder.
     */
    fun setPositiveButton(listener: DialogInterface.OnClickListener): ConsentDialogBuilder {
        this.setPositiveButton(
            Platform().getString(
                SharedRes.strings.content_health_consent_dialog_button_accept
            ), listener
        )
        return this
    }

    /**
     * Unlike the accept button, this label is an Android string resource id resolved by the
     * builder.
     */
    fun setNegativeButton(listener: DialogInterface.OnClickListener): ConsentDialogBuilder {
        this.setNegativeButton(R.string.exercise_notes_alert_close_dismiss, listener)
        return this
    }

}
