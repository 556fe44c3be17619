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

/**
 * The password rules: no blanks, an uppercase letter, a lowercase letter, a special character, at
 * least 8 characters and a number. Null never passes.
 */
private fun String?.isValidPassword() = !hasBlanks() && !hasNoUppercase() && !hasNoLowercase() &&
        !hasNoSpecialCharacters() && !isLessThan8Characters() && !hasNoNumber()

/**
 * Result of one field check. Each flow keeps the values of its other fields from the previous
 * result passed to validate, so the flow-wide checks (isValid, isValidForSignUp...) cover every
 * field entered so far; a null previous result counts as all other fields still empty.
 */
sealed class Validation {

    object Unknown : Validation()

    sealed class Login(
        private val username: String?,
        private val password: String?
    ) : Validation() {

        /**
         * True when both fields are non-empty and contain no spaces.
         */
        fun isValid() = !username.isNullOrEmpty() && !username.hasBlanks() &&
                !password.isNullOrEmpty() && !password.hasBlanks()

        class Username private constructor(username: String?, previous: Login?) :
            Login(username, previous?.password) {

            val hasBlanks = username.hasBlanks()

            companion object {
                fun validate(username: String?, previous: Login?) = Username(username, previous)
            }
        }

        class Password private constructor(password: String?, previous: Login?) :
            Login(previous?.username, password) {

            val hasBlanks = password.hasBlanks()

            companion object {
                fun validate(password: String?, previous: Login?) = Password(password, previous)
            }
        }
    }

    sealed class SignUp(
        private val name: String?,
        private val email: String?,
        private val password: String?,
        private val confirmedPassword: String?
    ) : Validation() {

        /**
         * A name made only of whitespace is not valid.
         */
        val nameValid = !name.isNullOrBlank()

        val emailValid = !email.isNullOrEmpty() && !email.hasBlanks()

        val passwordValid = password.isValidPassword()

        /**
         * The confirmed password has to meet the same rules as the password.
         */
        val confirmedPasswordValid = confirmedPassword.isValidPassword()

        val passwordsMatch = password == confirmedPassword

        /**
         * The name is entered and checked on its own screen, so it is not part of this.
         */
        val isValidForSignUp = emailValid && passwordValid && confirmedPasswordValid && passwordsMatch

        class Name private constructor(name: String?, previous: SignUp?) :
            SignUp(name, previous?.email, previous?.password, previous?.confirmedPassword) {

            companion object {
                fun validate(name: String?, previous: SignUp?) = Name(name, previous)
            }
        }

        class Email private constructor(email: String?, previous: SignUp?) :
            SignUp(previous?.name, email, previous?.password, previous?.confirmedPassword) {

            val hasBlanks = email.hasBlanks()

            companion object {
                fun validate(email: String?, previous: SignUp?) = Email(email, previous)
            }
        }

        /**
         * Each "no…" and "lessThan8" flag is true while its rule is not met.
         */
        class Password private constructor(password: String?, previous: SignUp?) :
            SignUp(previous?.name, previous?.email, password, previous?.confirmedPassword) {

            val hasBlanks = password.hasBlanks()
            val noUppercase = password.hasNoUppercase()
            val noLowercase = password.hasNoLowercase()
            val noSpecial = password.hasNoSpecialCharacters()
            val lessThan8 = password.isLessThan8Characters()
            val noNumber = password.hasNoNumber()

            /**
             * True while the password is shorter than the confirmed one, i.e. still being typed.
             */
            val shorterThanConfirmed = (password?.length ?: 0) < (previous?.confirmedPassword?.length ?: 0)

            companion object {
                fun validate(password: String?, previous: SignUp?) = Password(password, previous)
            }
        }

        class ConfirmedPassword private constructor(confirmedPassword: String?, previous: SignUp?) :
            SignUp(previous?.name, previous?.email, previous?.password, confirmedPassword) {

            val hasBlanks = confirmedPassword.hasBlanks()

            /**
             * True while the confirmed password is shorter than the password, i.e. still being
             * typed.
             */
            val shorterThanNew = (confirmedPassword?.length ?: 0) < (previous?.password?.length ?: 0)

            companion object {
                fun validate(confirmedPassword: String?, previous: SignUp?) =
                    ConfirmedPassword(confirmedPassword, previous)
            }
        }

        /**
         * The emailed confirmation code, checked after sign-up; it does not change the other
         * fields.
         */
        class Code private constructor(code: String?, previous: SignUp?) :
            SignUp(previous?.name, previous?.email, previous?.password, previous?.confirmedPassword) {

            /**
             * An empty or null code has no wrong characters.
             */
            val notAllNumbers = code?.any { it !in '0'..'9' } ?: false

            companion object {
                fun validate(code: String?, previous: SignUp?) = Code(code, previous)
            }
        }
    }

    sealed class PasswordReset(
        private val email: String?,
        private val code: String?,
        private val newPassword: String?,
        private val confirmedPassword: String?
    ) : Validation() {

        val emailValid = !email.isNullOrEmpty() && !email.hasBlanks()

        val codeValid = !code.isNullOrEmpty() && !code.hasBlanks()

        val newPasswordValid = newPassword.isValidPassword()

        /**
         * The confirmed password has to meet the same rules as the new password.
         */
        val confirmedPasswordValid = confirmedPassword.isValidPassword()

        val passwordsMatch = newPassword == confirmedPassword

        /**
         * The email is entered on the screen before; a forced reset arrives with its email and
         * never checks it, so it is not part of this.
         */
        val isValidForPasswordReset = codeValid && newPasswordValid && confirmedPasswordValid && passwordsMatch

        fun isValidForCodeSending() = emailValid

        class Email private constructor(email: String?, previous: PasswordReset?) :
            PasswordReset(email, previous?.code, previous?.newPassword, previous?.confirmedPassword) {

            val hasBlanks = email.hasBlanks()

            companion object {
                fun validate(email: String?, previous: PasswordReset?) = Email(email, previous)
            }
        }

        class Code private constructor(code: String?, previous: PasswordReset?) :
            PasswordReset(previous?.email, code, previous?.newPassword, previous?.confirmedPassword) {

            val isEmpty = code.isNullOrEmpty()

            companion object {
                fun validate(code: String?, previous: PasswordReset?) = Code(code, previous)
            }
        }

        /**
         * Each "no…" and "lessThan8" flag is true while its rule is not met.
         */
        class NewPassword private constructor(newPassword: String?, previous: PasswordReset?) :
            PasswordReset(previous?.email, previous?.code, newPassword, previous?.confirmedPassword) {

            val hasBlanks = newPassword.hasBlanks()
            val noUppercase = newPassword.hasNoUppercase()
            val noLowercase = newPassword.hasNoLowercase()
            val noSpecial = newPassword.hasNoSpecialCharacters()
            val lessThan8 = newPassword.isLessThan8Characters()
            val noNumber = newPassword.hasNoNumber()

            /**
             * True while the new password is shorter than the confirmed one, i.e. still being
             * typed.
             */
            val shorterThanConfirmed = (newPassword?.length ?: 0) < (previous?.confirmedPassword?.length ?: 0)

            companion object {
                fun validate(newPassword: String?, previous: PasswordReset?) = NewPassword(newPassword, previous)
            }
        }

        class ConfirmedPassword private constructor(confirmedPassword: String?, previous: PasswordReset?) :
            PasswordReset(previous?.email, previous?.code, previous?.newPassword, confirmedPassword) {

            val hasBlanks = confirmedPassword.hasBlanks()

            /**
             * True while the confirmed password is shorter than the new one, i.e. still being
             * typed.
             */
            val shorterThanNew = (confirmedPassword?.length ?: 0) < (previous?.newPassword?.length ?: 0)

            companion object {
                fun validate(confirmedPassword: String?, previous: PasswordReset?) =
                    ConfirmedPassword(confirmedPassword, previous)
            }
        }
    }
}
