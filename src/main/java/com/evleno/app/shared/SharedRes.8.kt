package com.evleno.app.shared

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Each entry holds only an Android string id, so shared code can name a text without touching R
 * directly. The text itself is looked up later with a context, so it follows the locale in effect
 * at that time.
 */
object SharedRes {
    /**
     * The lowercase name keeps call sites reading as SharedRes.strings.key.
     */
    public object strings : ResourceContainer<StringResource> {
        /**
         * Property names mirror the R.string keys exactly. Removing or renaming a key in the
         * string resources stops this file compiling, and renaming a property breaks its callers.
         */
        public val questionnaire_session_sub_focus_work_title: StringResource = StringResource(R.string.questionnaire_session_sub_focus_work_title)

        public val questionnaire_session_sub_focus_work_subtitle: StringResource =
            StringResource(R.string.questionnaire_session_sub_focus_work_subtitle)

        public val reflections_exercise_feedback_message_header: StringResource =
            StringResource(R.string.reflections_exercise_feedback_message_header)

        public val reflections_exercise_feedback_message_subheader: StringResource =
            StringResource(R.string.reflections_exercise_feedback_message_subheader)

        public val reminder_save_popup_title: StringResource = StringResource(R.string.reminder_save_popup_title)

        /**
         * The save and discard buttons belong to the popup titled by reminder_save_popup_title, so
         * change all three together.
         */
        public val reminder_save_popup_button_save: StringResource =
            StringResource(R.string.reminder_save_popup_button_save)

        public val reminder_save_popup_button_discard: StringResource =
            StringResource(R.string.reminder_save_popup_button_discard)

        public val roundtables_events_cancelled: StringResource =
            StringResource(R.string.roundtables_events_cancelled)

        /**
         * Nothing here carries the minute count. The 5 is fixed in the key and its text, so a
         * different lead time needs a different resource.
         */
        public val roundtables_events_5_minutes_before_event: StringResource =
            StringResource(R.string.roundtables_events_5_minutes_before_event)

        public val roundtables_events_confirmation_registration: StringResource =
            StringResource(R.string.roundtables_events_confirmation_registration)

        public val roundtables_events_ask_user_unregister: StringResource =
            StringResource(R.string.roundtables_events_ask_user_unregister)

        public val roundtables_events_add_to_calendar: StringResource =
            StringResource(R.string.roundtables_events_add_to_calendar)

        public val roundtables_card_roundtables_tag: StringResource =
            StringResource(R.string.roundtables_card_roundtables_tag)

        /**
         * This is a format string. Callers must pass arguments that match its placeholders in
         * every translation, or formatting will fail or show the wrong values.
         */
        public val roundtables_card_full_data_format: StringResource =
            StringResource(R.string.roundtables_card_full_data_format)

        public val roundtable_successfully_unregistered: StringResource =
            StringResource(R.string.roundtable_successfully_unregistered)

        public val roundtable_successfully_registered: StringResource =
            StringResource(R.string.roundtable_successfully_registered)

        public val roundtable_registration_error: StringResource =
            StringResource(R.string.roundtable_registration_error)

        public val roundtable_learn_more_title: StringResource =
            StringResource(R.string.roundtable_learn_more_title)

        public val roundtable_learn_more_intro: StringResource =
            StringResource(R.string.roundtable_learn_more_intro)

        public val roundtable_learn_more_body: StringResource =
            StringResource(R.string.roundtable_learn_more_body)

        /**
         * From here the learn-more sections come in pairs: a _title entry followed by its body. A
         * new section needs both halves.
         */
        public val roundtable_learn_more_subtitle_categories: StringResource =
            StringResource(R.string.roundtable_learn_more_subtitle_categories)

        public val roundtable_learn_more_listen_learn_title: StringResource =
            StringResource(R.string.roundtable_learn_more_listen_learn_title)

        public val roundtable_learn_more_listen_learn: StringResource =
            StringResource(R.string.roundtable_learn_more_listen_learn)

        public val roundtable_learn_more_interactive_title: StringResource =
            StringResource(R.string.roundtable_learn_more_interactive_title)

        public val roundtable_learn_more_interactive: StringResource =
            StringResource(R.string.roundtable_learn_more_interactive)

        public val roundtable_learn_more_group_discussion_title: StringResource =
            StringResource(R.string.roundtable_learn_more_group_discussion_title)

        public val roundtable_learn_more_group_discussion: StringResource =
            StringResource(R.string.roundtable_learn_more_group_discussion)

        public val roundtable_learn_more_subtitle_how_they_work: StringResource =
            StringResource(R.string.roundtable_learn_more_subtitle_how_they_work)

        public val roundtable_learn_more_format_title: StringResource =
            StringResource(R.string.roundtable_learn_more_format_title)

        public val roundtable_learn_more_format: StringResource =
            StringResource(R.string.roundtable_learn_more_format)

        public val roundtable_learn_more_time_title: StringResource =
            StringResource(R.string.roundtable_learn_more_time_title)

        public val roundtable_learn_more_time: StringResource =
            StringResource(R.string.roundtable_learn_more_time)

        public val roundtable_learn_more_privacy_title: StringResource =
            StringResource(R.string.roundtable_learn_more_privacy_title)

        public val roundtable_learn_more_privacy: StringResource =
            StringResource(R.string.roundtable_learn_more_privacy)

        public val roundtable_learn_more_register_title: StringResource =
            StringResource(R.string.roundtable_learn_more_register_title)

        public val roundtable_learn_more_register: StringResource =
            StringResource(R.string.roundtable_learn_more_register)

        public val roundtable_learn_more_join_title: StringResource =
            StringResource(R.string.roundtable_learn_more_join_title)

        public val roundtable_learn_more_join: StringResource =
            StringResource(R.string.roundtable_learn_more_join)

        public val roundtable_learn_more: StringResource =
            StringResource(R.string.roundtable_learn_more)

        public val roundtable_learn_more_send_feedback: StringResource =
            StringResource(R.string.roundtable_learn_more_send_feedback)

        public val roundtable_learn_more_how_roundtables_work: StringResource =
            StringResource(R.string.roundtable_learn_more_how_roundtables_work)
    }
}
