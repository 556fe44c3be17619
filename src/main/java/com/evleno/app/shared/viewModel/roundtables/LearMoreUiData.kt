/*
 * Supplies a title and two option labels for a learn-more choice.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

/**
 * Each omitted argument is looked up through a new Platform from SharedRes every time an instance
 * is built.
 */
data class LearMoreUiData(
    val title: String = Platform().getString(SharedRes.strings.roundtable_learn_more),
    val option1: String =
        Platform().getString(SharedRes.strings.roundtable_learn_more_how_roundtables_work),
    val option2: String =
        Platform().getString(SharedRes.strings.roundtable_learn_more_send_feedback)
)
