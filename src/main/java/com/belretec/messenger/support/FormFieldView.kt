/*
 * Implements FormField2 as a labelled text area inflated into a parent and attached to it.
 * bindView must run before any other method, because binding is lateinit and reading it earlier
 * throws. Each text edit is forwarded to textChangedListener, and each focus change goes to the
 * listener set with setFocusChangeListener. The error methods switch between error, success and
 * focused styles. Files are not handled: getFiles returns null and setFiles ignores its input.
 */
package com.belretec.messenger.support

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class FormFieldView(
    private val field: FormField,
) : FormField2 {

    private var focusChangeListener: ((Boolean) -> Unit)? = null

    private lateinit var binding: FormFieldBinding

    override var textChangedListener: (() -> Unit)? = null

    /**
     * Differs from hideError only in style: this marks the input as valid, while hideError returns
     * it to the focused look.
     */
    override fun clearError() {
        binding.errorLabel.visibility = View.GONE
        binding.textArea.applySuccessStyle()
    }

    /**
     * messageId is a string resource id, resolved by setText.
     */
    override fun showError(messageId: Int) {
        binding.errorLabel.visibility = View.VISIBLE
        binding.errorLabel.setText(messageId)
        binding.textArea.applyErrorStyle()
    }

    override fun hideError() {
        binding.errorLabel.visibility = View.GONE
        binding.textArea.applyFocusedStyle()
    }

    override fun bindView(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ) {
        binding = FormFieldBinding.inflate(inflater, parent, true).apply {
            // Fresh ids keep several fields inflated into one parent from sharing the layout's
            // fixed ids.
            label.id = View.generateViewId()
            textArea.id = View.generateViewId()
            errorLabel.id = View.generateViewId()

            // Required fields are marked with an asterisk
            label.text = if (field.hasRequiredValidation()) {
                "${field.label} *"
            } else {
                field.label
            }

            // A null or empty label hides the label view.
            label.setVisibility(if (field.label.isNullOrEmpty()) View.GONE else View.VISIBLE)

            textArea.hint = field.placeholder

            textArea.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Fires on every change, including setText, without the new text; listeners
                    // read it back through getText.
                    textChangedListener?.invoke()
                }

                override fun afterTextChanged(p0: Editable?) = Unit
            })

            textArea.setOnFocusChangeListener { view, hasFocus ->
                dispatchFocusChange(view, hasFocus)
            }
        }
    }

    override fun getText() = binding.textArea.text.toString()

    override fun setText(s: String) = binding.textArea.setText(s)

    override fun getFiles() = null

    override fun setFiles(files: List<FormFile>) = Unit

    override fun disableInput() {
        // Only the text area is disabled; label and error views stay as they are.
        binding.textArea.isEnabled = false
    }

    override fun setFocusChangeListener(listener: ((Boolean) -> Unit)?) {
        focusChangeListener = listener
    }

    /**
     * Only hasFocus reaches the listener; nothing happens while none is set.
     */
    private fun dispatchFocusChange(view: View, hasFocus: Boolean) {
        focusChangeListener?.invoke(hasFocus)
    }
}
