/*
 * An immutable data holder for the display fields of one tool intro.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Tool

data class ToolIntro(
    val time: String,
    val type: Tool.ToolType,
    val isFavourite: Boolean,
    val title: String,
    val text: String
) {
    companion object {
        /**
         * Uses empty strings, the Written type and not favourite.
         */
        fun createBlank() = ToolIntro("", Tool.ToolType.Written, false, "", "")
    }
}
