/*
 * Shows a form select field as a dropdown that takes no typed input, reporting text and focus
 * changes to listeners set by the caller. inflate must run first, since every other member reads
 * binding, which is lateinit and throws until it is set. The style methods move the error label
 * and field look between focused, error and success states. Files are not supported: setFiles does
 * nothing and getFiles returns null.
 */
package com.belretec.messenger.support

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import androidx.core.view.isGone

internal class SelectFieldView(private val field: FormField.SelectField) : FormFieldView {
    private lateinit var binding: SelectFieldBinding
    var textChangedListener: (() -> Unit)? = null
        private set
    private var focusListener: ((hasFocus: Boolean) -> Unit)? = null

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup) {
        binding = SelectFieldBinding.inflate(inflater, parent)

        // Fresh ids keep several fields inflated into one parent from sharing view ids.
        binding.label.id = View.generateViewId()
        binding.select.id = View.generateViewId()
        binding.container.id = View.generateViewId()
        binding.errorLabel.id = View.generateViewId()

        // A required field gets " *" appended, so a label Email shows as "Email *".
        binding.label.text = field.label.run { if (field.hasRequiredValidation()) "$this *" else this }
        binding.label.isGone = field.label.isNullOrEmpty()

        binding.select.apply {
            // TYPE_NULL together with a null keyListener keeps the keyboard out, so values come
            // only from the adapter's options or from setText.
            inputType = InputType.TYPE_NULL
            hint = field.placeholder
            setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, field.options))

            inputType = InputType.TYPE_NULL
            keyListener = null

            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Fires on every text change, including those made by setText, so programmatic
                    // updates also reach the listener.
                    textChangedListener?.invoke()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                override fun afterTextChanged(s: Editable?) { }
            })

            // The listener is read when focus changes, so one set after inflate still receives
            // events.
            setOnFocusChangeListener { view, hasFocus ->
                focusListener?.invoke(hasFocus)
            }
        }
    }

    override fun disable() {
        binding.select.isEnabled = false
    }

    /**
     * Reads the shown text, not the hint, so a field with nothing chosen yields no characters.
     */
    override val value: String
        get() = binding.select.text.toString()

    override fun setText(text: String) {
        binding.select.setText(text)
    }

    override fun showFocused() {
        binding.errorLabel.isGone = true
        binding.select.applyFocusedStyle()
    }

    override fun showError(@StringRes errorMessageRes: Int) {
        binding.errorLabel.setText(errorMessageRes)
        binding.errorLabel.isGone = false
        binding.select.applyErrorStyle()
    }

    override fun clearError() {
        binding.errorLabel.isGone = true
        // Clearing an error applies the success style, not a neutral one.
        binding.select.applySuccessStyle()
    }

    override fun setTextChangedListener(listener: () -> Unit) {
        this.textChangedListener = listener
    }

    override fun setFocusListener(listener: (hasFocus: Boolean) -> Unit) {
        this.focusListener = listener
    }

    override fun setFiles(files: List<FormFile>) {}

    override fun getFiles(): List<FormFile>? {
        return null
    }
}
