/*
 * Builds a labelled single-line text input for a form field and exposes it through the
 * FormFieldView contract. render inflates the layout and wires change and focus events to
 * listeners that may be set at any time afterwards. The text, error and disable methods read the
 * lateinit binding, so render must run before them. The error methods toggle the error label and
 * switch between focused, error and success styles, and the file methods do nothing for this
 * text-only field.
 */
package com.belretec.messenger.support

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged

class TextFieldHolder(
    private val model: FormField,
    private val inputType: Int
) : FormFieldView {

    private lateinit var binding: TextFieldBinding

    private var focusListener: ((Boolean) -> Unit)? = null
    var textChangeListener: (() -> Unit)? = null
        private set


    override fun render(inflater: LayoutInflater, parent: ViewGroup) {
        val root = TextFieldBinding.inflate(inflater, parent, true).apply {
            binding = this
        }
        // Freshly generated ids keep several text fields inflated into one parent from sharing
        // view ids.
        binding.label.id = View.generateViewId()
        binding.textField.id = View.generateViewId()
        binding.errorLabel.id = View.generateViewId()
        // A required field's label gets an asterisk, e.g. "Email *"; a null or empty label hides
        // the label view.
        binding.label.text = if (model.hasRequiredValidation()) "${model.label} *" else model.label
        binding.label.isVisible = !model.label.isNullOrEmpty()
        root.apply {
            binding.textField.hint = model.placeholder
            // The caller's flags are combined with the text class, e.g. an email-address variation
            // yields a text input for email.
            binding.textField.inputType = InputType.TYPE_CLASS_TEXT or inputType

            // The listener is looked up on each change, so one set later still fires; setText also
            // triggers it.
            binding.textField.doOnTextChanged { _, _, _, _ ->
                textChangeListener?.invoke()
            }

            binding.textField.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                focusListener?.invoke(hasFocus)
            }
        }
    }

    override fun setText(text: String) {
        binding.textField.setText(text)
    }

    override fun getText() = binding.textField.text.toString()

    override fun clearError() {
        binding.errorLabel.isVisible = false
        binding.textField.applyFocusedStyle()
    }

    override fun showError(messageResId: Int) {
        binding.errorLabel.isVisible = true
        binding.errorLabel.setText(messageResId)
        binding.textField.applyErrorStyle()
    }

    override fun hideError() {
        binding.errorLabel.isVisible = false
        binding.textField.applySuccessStyle()
    }

    override fun getFiles(): List<FormFile>? {
        return null
    }

    override fun setFiles(files: List<FormFile>) {
        // do nothing
    }

    override fun setTextChangeListener(listener: (() -> Unit)?) {
        textChangeListener = listener
    }

    override fun setFocusListener(listener: ((Boolean) -> Unit)?) {
        focusListener = listener
    }

    override fun disable() {
        binding.textField.isEnabled = false
    }
}
