package com.evleno.app.shared.viewModel.validation

/**
 * Only the space character counts, so tabs and other whitespace pass; null has no blanks.
 */
fun String?.hasBlanks() = this?.contains(" ") ?: false

/**
 * For null this and every other "hasNo" check returns true.
 */
fun String?.hasNoUppercase() = this?.contains(Regex("(?=.*[A-Z])"))?.not() ?: true

fun String?.hasNoLowercase() = this?.contains(Regex("(?=.*[a-z])"))?.not() ?: true

// True when none of the characters is one of the listed special characters
fun String?.hasNoSpecialCharacters() = this?.any {
    "^\$*.[]{}()?\"!@#%&/\\,><':;|_~`=+-".contains(it)
}?.not() ?: true

fun String?.isLessThan8Characters() = this == null || this.length < 8

fun String?.hasNoNumber() = this?.contains(Regex("(?=.*[0-9])"))?.not() ?: true
