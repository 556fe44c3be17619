/*
 * Lists the authentication flow's screens as a sealed hierarchy, so a `when` over AuthPage can
 * cover every case without an else branch; as data classes, two values of one screen with equal
 * flags compare equal.
 */
package com.evleno.app.shared.viewModel.authentication

sealed class AuthPage() {

    /**
     * Every subclass takes this as a constructor parameter defaulting to false, so each navigation
     * step sets it separately.
     */
    abstract val animateBack: Boolean

    data class SignedOut(override val animateBack: Boolean = false) : AuthPage()

    data class LogIn (override val animateBack: Boolean = false) : AuthPage()


    data class PassResetEmail(override val animateBack: Boolean = false) : AuthPage()

    data class PassResetConfirmCode(override val animateBack: Boolean = false) : AuthPage()


    data class Privacy(override val animateBack: Boolean = false) : AuthPage()

    data class SignUpName(override val animateBack: Boolean = false) : AuthPage()

    data class SignUpForm(override val animateBack: Boolean = false) : AuthPage()

    data class SignUpConfirmCode(override val animateBack: Boolean = false) : AuthPage()


    data class VersionNotSupported(override val animateBack: Boolean = false) : AuthPage()

    data class Unknown (override val animateBack: Boolean = false) : AuthPage()
}
