/*
 * Submit handler for the form dialog. On valid input it trims the title and text, submits them
 * through the dialog's view model, writes the trimmed values back into the inputs and hides the
 * keyboard; otherwise it shows the validation error on the title field.
 */
package com.belretec.messenger.support

import android.view.View

internal class SubmitClickListener(
    private val dialog: RedirectDialogFragment,
    private val binding: FormBinding
) :
    Function1<View, Unit> {

    override fun invoke(view: View) {
        with(binding) {
            if (dialog.isValid()) {
                val title = titleInput.text.toString().trim()
                val text = textInput.text.toString().trim()
                dialog.viewModel().submit(title, text)
                titleInput.setText(title)
                textInput.setText(text)
                KeyboardUtils.hide(view)
            } else {
                titleLayout.error = dialog.validationError()
            }
        }
    }
}
