/*
 * Exception with a fixed message for an unsupported sign-up email.
 */
package com.evleno.app.shared.utils.errors

class SignUpEmailNotSupportedException : Exception("Sign up email is not supported")
