/*
 * Pairs a section title with its list of tool cards.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.CardUiModelShared

data class ToolSection(val title: String, val cardSublist: List<CardUiModelShared.ToolCard>)
