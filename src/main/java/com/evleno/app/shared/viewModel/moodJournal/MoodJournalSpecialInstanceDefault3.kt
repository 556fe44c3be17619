@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

// Type token used by Kodein to resolve Logger.
class MoodJournalSpecialInstanceDefault3 : TypeReference<Logger>()
