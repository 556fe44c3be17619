/*
 * Checks a form input against its field's validation rules, shows or clears the error on the
 * input, and reports whether it passed. validate walks the field's validations in order, keeping a
 * single pass flag and the error resource of the latest failure. Per-file rules (single file size,
 * MIME type) go through validateFile, which validate calls only for the required rule.
 * validateFile stops at the first failing rule and returns Invalid with that rule's message and
 * resource id.
 */
package com.belretec.messenger.support

import androidx.annotation.StringRes
import com.belretec.messenger.R

class FormValidator {

    fun validate(input: FormField2, field: FormField, userAction: Boolean): Boolean {
        val value = input.value
        val files = input.files

        // This is only a default, since each later failure overwrites it and so the shown error
        // belongs to the last failing rule.
        var error = R.string.dixa_form_regex_error
        var result = true


        val pendingValidations = field.validations
        // With no rules, or with userAction set and a null or empty value, the error is cleared
        // and the field passes, even when a required rule exists.
        if (pendingValidations.isEmpty() || (userAction && (value == null || value.isEmpty()))) {
            input.clearError()
            return true
        }

        loop@ for (validation in pendingValidations) {
            when (validation) {
                is FieldValidation.RequiredValidation -> {
                    // A non-blank value passes when there are no files or at least one valid file;
                    // a missing value passes only with at least one valid file
                    if (value == null || !value.isBlank()) {
                        // Null files passes with a value, but an empty list yields no Valid result
                        // and so fails.
                        if ((files == null && value != null) || (files != null && files.map { validateFile(it, field) }
                                .filterIsInstance<ValidationResult.Valid>()
                                .isNotEmpty())
                        ) {
                            continue@loop
                        }
                    }
                    result = false
                    error = R.string.dixa_form_required_error
                }
                is FieldValidation.RegexValidation -> {
                    // A null value fails the regex, unless the early return above already applied.
                    if (value == null || !validation.regex.matches(value)) {
                        result = false
                        error = R.string.dixa_form_regex_error
                    }
                }
                is FieldValidation.MaxTotalFileSizeValidation -> {
                    // Sums the file sizes as a Long, and no files counts as 0; sizes 400, 400 and
                    // 400 give 1200, which fails a limit of 1000.
                    val totalSize = files?.fold(0L) { acc, it -> acc + it.size } ?: 0L
                    if (totalSize > validation.limit) {
                        result = false
                        error = R.string.dixa_form_max_total_file_size_error
                        // Skips the remaining rules, so this error is shown even if a later rule
                        // would also fail.
                        break@loop
                    }
                }
                else -> {
                    Unit
                }
            }
        }
        if (!result) {
            input.showError(error)
        } else {
            input.markValid()
        }
        return result
    }

    fun validateFile(file: FormFile, field: FormField): ValidationResult {
        for (validation in field.validations) {
            when (validation) {
                is FieldValidation.MaxSingleFileSizeValidation -> {
                    if (file.size > validation.limit) {
                        return ValidationResult.Invalid(validation.errorMessage, R.string.dixa_form_file_too_big_error)
                    }
                }
                is FieldValidation.MimeTypesValidation -> {

                    // An empty allowed list accepts every type.
                    if (validation.validMimeTypes.isEmpty()) {
                        continue
                    }

                    // Check whether any of the valid MIME types (or a "*" wildcard) matches the file's MIME type
                    val result = validation.validMimeTypes.any { allowed ->
                        when {
                            allowed == "*" -> {
                                true
                            }
                            allowed.endsWith("/*") -> {
                                val type = allowed.substringBeforeLast("/")
                                file.contentType.startsWith(type)
                            }
                            else -> {
                                file.contentType == allowed
                            }
                        }
                    }

                    if (!result) {
                        return ValidationResult.Invalid(validation.errorMessage, R.string.dixa_form_invalid_file_type_error)
                    }

                }
                else -> {

                }
            }
        }
        return ValidationResult.Valid()
    }


    /**
     * Valid carries no message, while Invalid carries the rule's optional message and the string
     * resource id of its error.
     */
    sealed class ValidationResult(val message: String? = null) {
        class Valid : ValidationResult()
        class Invalid(message: String?, @StringRes val errorResId: Int) : ValidationResult(message)
    }

}
