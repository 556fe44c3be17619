/*
 * Closed set of sources for the mood journal AI opt-in.
 */
package com.evleno.app.shared.utils.logging.amplify.eventsources

sealed class MoodJournalAIOptInSource {
    /**
     * Fixed string per source: "popup" or "settings".
     */
    abstract val value: String

    object PopUp : MoodJournalAIOptInSource() {
        override val value: String
            get() = "popup"
    }

    object Settings : MoodJournalAIOptInSource() {
        override val value: String
            get() = "settings"
    }


}
