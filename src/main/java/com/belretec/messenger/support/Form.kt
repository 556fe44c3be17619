/*
 * Holds a form message's fields, optional labels, pre-submit message, identifiers and version.
 */
package com.belretec.messenger.support

data class Form(
    val labels: FormData?,
    val fields: List<FormField>,
    val preSubmit: PreSubmitMessage?,
    val formId: String,
    val formVersion: Int?,
    val messageId: String
)
