/*
 * Renders one attached form file as a list row: its name, a formatted size with an uppercase
 * extension, a delete button, and a status area chosen from the validation result and the upload
 * state. State bundles the file, the disabled flag and the validation result, and bind reads only
 * that State plus the holder's currentBinding. A validation failure takes precedence over any
 * upload status.
 */
package com.belretec.messenger.support

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.belretec.messenger.R
import java.util.Locale

class FormFileHolder(
    private val state: State,
    private val onRemoveCallback: () -> Unit
) : BindableItem<FormFileBinding>(state) {

    override val bindingFactory = FormFileBinding::bind
    override val layoutId: Int
        get() = R.layout.dixa_form_file

    /**
     * Equality and hashCode cover all three fields, so two States built from equal data compare
     * equal and hash alike.
     */
    class State(
        val file: FormFile,
        private val disabled: Boolean,
        val validationResult: ValidationResult
    ) {

        fun isDisabled() = disabled

        override fun toString(): String {
            return "State(file=$file, disabled=$disabled, validationResult=$validationResult)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as State

            if (file != other.file) return false
            if (disabled != other.disabled) return false
            if (validationResult != other.validationResult) return false

            return true
        }

        override fun hashCode(): Int {
            var result = file.hashCode()
            result = 31 * result + disabled.hashCode()
            result = 31 * result + validationResult.hashCode()
            return result
        }
    }

    override fun bind(binding: FormFileBinding) {
        binding.fileName.text = state.file.name
        val fileSize = state.file.size
        val size = when {
            // Sizes above 1 MiB are shown in MB, and all others in kB: 2,621,440 bytes gives "2.50
            // MB", while exactly 1,048,576 gives "1024.00 kB". Locale.US keeps the dot as the
            // decimal separator.
            fileSize > 1024 * 1024 -> String.format(Locale.US, "%.02f MB", fileSize / (1024f * 1024))
            else -> String.format(Locale.US, "%.02f kB", fileSize / 1024f)
        }

        val name = state.file.name
        val dotIndex = name.lastIndexOf('.')
        // Extension is shown only when a dot is followed by at least one character
        val extension = if (dotIndex >= 0 && dotIndex < name.length - 1) {
            // For "report.pdf" this gives "PDF", and the details text becomes e.g. "2.50 MB PDF";
            // "notes." and "README" give an empty extension.
            name.substring(dotIndex + 1).uppercase(Locale.ROOT)
        } else {
            ""
        }

        binding.fileDetails.text = size + ' ' + extension

        binding.deleteButton.apply {
            // The click is ignored while disabled, on top of the button itself being disabled
            // below.
            onClick { if (!state.isDisabled()) onRemoveCallback() }
            // A disabled row gets a disabled button with the neutral tint, and an enabled row gets
            // the dark blue tint.
            val color = if (state.isDisabled()) {
                isEnabled = false
                R.color.dixa_neutral
            } else {
                isEnabled = true
                R.color.dixa_dark_blue
            }
            imageTintList = ContextCompat.getColorStateList(context, color)
        }

        when {
            // Invalid is checked first, so it overrides any upload status. Status views change
            // only when currentBinding is non-null, and an upload status matched by no branch
            // leaves them as they were.
            state.validationResult is ValidationResult.Invalid -> {
                val errorResult = state.validationResult
                currentBinding?.let {
                    it.statusIcon.isVisible = true
                    it.progressBarLoading.isGone = true
                    it.statusIcon.setImageDrawable(
                        it.getDrawable(
                            R.drawable.ic_dixa_error_message
                        )
                    )
                    it.errorLabel.isVisible = true
                    it.errorLabel.setText(errorResult.errorResId)
                }
            }
            state.file.status == FormFile.UploadStatus.Uploaded -> currentBinding?.let {
                it.progressBarLoading.isGone = true
                it.statusIcon.isVisible = true
                it.errorLabel.isGone = true
                it.statusIcon.setImageDrawable(it.getDrawable(R.drawable.ic_dixa_valid_check))
            }
            state.file.status == FormFile.UploadStatus.FailedToUpload -> {
                // Here the label shows the file's own error message, whereas the Invalid branch
                // shows a string resource.
                val errorMessage = state.file.errorMessage

                currentBinding?.let {
                    it.statusIcon.isVisible = true
                    it.progressBarLoading.isGone = true
                    it.statusIcon.setImageDrawable(
                        it.getDrawable(
                            R.drawable.ic_dixa_error_message
                        )
                    )
                    it.errorLabel.isVisible = true
                    it.errorLabel.text = errorMessage
                }
            }
            // While uploading, the spinner replaces the status icon and any earlier error label is
            // hidden.
            state.file.status == FormFile.UploadStatus.Uploading -> currentBinding?.let {
                it.progressBarLoading.isVisible = true
                it.statusIcon.isVisible = false
                it.errorLabel.isGone = true
            }
        }
    }
}
