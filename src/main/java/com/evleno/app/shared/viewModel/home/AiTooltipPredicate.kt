/*
 * True only when the user's AI prompt opt-in is null and flag is false.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.data.model.User

class AiTooltipPredicate {
    suspend operator fun invoke(user: User, flag: Boolean): Boolean =
        user.aIPromptsOptedIn == null && !flag
}
