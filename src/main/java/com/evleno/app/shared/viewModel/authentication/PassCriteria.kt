/*
 * Lists the password rules shown to the user, gives each a localized label, and works out which
 * rules a password meets. listOfMetCriteria builds the list of met rules, and meetsAll checks that
 * list against every rule.
 */
package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.validation.hasNoLowercase
import com.evleno.app.shared.viewModel.validation.hasNoNumber
import com.evleno.app.shared.viewModel.validation.hasNoSpecialCharacters
import com.evleno.app.shared.viewModel.validation.hasNoUppercase
import com.evleno.app.shared.viewModel.validation.isLessThan8Characters

enum class PassCriteria {
    OneUppercase,
    OneLowercase,
    OneSpecialCharacter,
    Min8Characters,
    OneNumber;

    /**
     * Resolved through a new Platform on every read, so the label is never cached in the enum
     * constant.
     */
    val label: String
        get() = Platform().getString(
            when (this) {
                OneUppercase -> SharedRes.strings.password_check_one_uppercase
                OneLowercase -> SharedRes.strings.password_check_one_lowercase
                OneSpecialCharacter -> SharedRes.strings.password_check_one_special
                Min8Characters -> SharedRes.strings.password_check_min_8
                OneNumber -> SharedRes.strings.password_check_one_number
            },
        )

    companion object {
        val all: List<PassCriteria>
            get() = values().toList()

        // True only if every enum constant appears in criteriaMet. Order and duplicates do not
        // matter, and an empty list always fails.
        fun meetsAll(criteriaMet: List<PassCriteria>) = values().all { criteria -> criteriaMet.contains(criteria) }

        // Starts from all five rules and removes each one the password fails, so the result keeps
        // declaration order. For example, a password that fails only the length check yields the
        // other four rules.
        fun listOfMetCriteria(password: String) =
            all
                .toMutableList()
                .apply {
                    if (password.isLessThan8Characters()) remove(Min8Characters)
                    if (password.hasNoUppercase()) remove(OneUppercase)
                    if (password.hasNoLowercase()) remove(OneLowercase)
                    if (password.hasNoNumber()) remove(OneNumber)
                    if (password.hasNoSpecialCharacters()) remove(OneSpecialCharacter)
                }.toList()
    }
}
