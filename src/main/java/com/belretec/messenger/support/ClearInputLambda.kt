/*
 * On click, disables sending, clears the typed text and hides the keyboard.
 */
package com.belretec.messenger.support

import android.view.View

internal class ClearInputLambda(private val binding: ChatInputBinding) : Function1<View, Unit> {

    override fun invoke(it: View) {
        ChatInputView.setSendButtonEnabled(binding, false)
        binding.inputField.text.clear()
        KeyboardUtils.hide(it)
    }
}
