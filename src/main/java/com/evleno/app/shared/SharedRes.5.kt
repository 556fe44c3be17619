package com.evleno.app.shared

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Shared code reaches Android strings only through these properties. Each one wraps an R.string
 * ID, so a key that is missing from the Android string resources stops this file from compiling
 * rather than failing at runtime.
 */
object SharedRes {

    /**
     * As a Kotlin object, this container is initialised on first access. Its values are resource
     * IDs, not text, so the text is looked up when displayed and follows the locale active at that
     * moment.
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * Each property name matches its R.string key. Renaming a property breaks its callers in
         * shared code, and renaming the resource breaks the line that references it here.
         */
        val content_shelf_tools_title: StringResource = StringResource(R.string.content_shelf_tools_title)
        val content_shelf_meditations_title: StringResource = StringResource(R.string.content_shelf_meditations_title)
        val content_shelf_modules_title: StringResource = StringResource(R.string.content_shelf_modules_title)
        val content_shelf_programs_title: StringResource = StringResource(R.string.content_shelf_programs_title)
        val content_shelf_other_title: StringResource = StringResource(R.string.content_shelf_other_title)
        val content_shelf_continue_title: StringResource = StringResource(R.string.content_shelf_continue_title)
        val content_shelf_new_releases_title: StringResource = StringResource(R.string.content_shelf_new_releases_title)
        val content_shelf_my_list_title: StringResource = StringResource(R.string.content_shelf_my_list_title)
        val content_shelf_recommended_title: StringResource = StringResource(R.string.content_shelf_recommended_title)
        /**
         * This is a separate key from content_shelf_recommended_title. The two resolve
         * independently, so editing one leaves the other unchanged.
         */
        val content_shelf_recommended_title_join: StringResource = StringResource(R.string.content_shelf_recommended_title_join)
        val content_shelf_related_title: StringResource = StringResource(R.string.content_shelf_related_title)
        val content_type_meditations: StringResource = StringResource(R.string.content_type_meditations)
        val content_card_tag_lesson: StringResource = StringResource(R.string.content_card_tag_lesson)
        val content_card_tag_reflection: StringResource = StringResource(R.string.content_card_tag_reflection)
        val content_card_tag_meditation: StringResource = StringResource(R.string.content_card_tag_meditation)
        val content_card_tag_daily_meditation: StringResource = StringResource(R.string.content_card_tag_daily_meditation)
        val content_card_tag_program: StringResource = StringResource(R.string.content_card_tag_program)
        val content_lesson_number: StringResource = StringResource(R.string.content_lesson_number)
        /**
         * This is its own resource beside content_lesson_number. Callers choose between them by
         * property, so neither one falls back to the other.
         */
        val content_lesson_number_viceversa: StringResource = StringResource(R.string.content_lesson_number_viceversa)
        val content_card_duration_tag_format: StringResource = StringResource(R.string.content_card_duration_tag_format)
        val content_complete_lesson: StringResource = StringResource(R.string.content_complete_lesson)
        val content_complete_lesson_meditation: StringResource = StringResource(R.string.content_complete_lesson_meditation)
        val content_health_consent_dialog_title: StringResource = StringResource(R.string.content_health_consent_dialog_title)
        val content_health_consent_dialog_text: StringResource = StringResource(R.string.content_health_consent_dialog_text)
        val content_health_consent_dialog_button_accept: StringResource = StringResource(R.string.content_health_consent_dialog_button_accept)
        /**
         * The numbered titles are declared out of sequence. Lookups go by name, so declaration
         * order has no effect.
         */
        val after_session_uplift_title_1: StringResource = StringResource(R.string.after_session_uplift_title_1)
        val after_session_uplift_subtitle: StringResource = StringResource(R.string.after_session_uplift_subtitle)
        val after_session_uplift_title_2: StringResource = StringResource(R.string.after_session_uplift_title_2)
        val after_session_uplift_button_header: StringResource = StringResource(R.string.after_session_uplift_button_header)
        val after_session_uplift_button_text: StringResource = StringResource(R.string.after_session_uplift_button_text)
        val after_session_uplift_title_3: StringResource = StringResource(R.string.after_session_uplift_title_3)
        val after_session_uplift_card_mood_title: StringResource = StringResource(R.string.after_session_uplift_card_mood_title)
        val after_session_uplift_card_mood_subtitle: StringResource = StringResource(R.string.after_session_uplift_card_mood_subtitle)
        val after_session_uplift_card_meditation_title: StringResource = StringResource(R.string.after_session_uplift_card_meditation_title)
        val after_session_uplift_card_meditation_subtitle: StringResource = StringResource(R.string.after_session_uplift_card_meditation_subtitle)
        val after_session_uplift_card_tool_title: StringResource = StringResource(R.string.after_session_uplift_card_tool_title)
        val after_session_uplift_card_tool_subtitle: StringResource = StringResource(R.string.after_session_uplift_card_tool_subtitle)
        val content_reminder_mental_health_work_encouragement: StringResource = StringResource(R.string.content_reminder_mental_health_work_encouragement)
        val content_reminder_healthy_habits_encouragement: StringResource = StringResource(R.string.content_reminder_healthy_habits_encouragement)
        val content_reminder_wellbeing_reminders_query: StringResource = StringResource(R.string.content_reminder_wellbeing_reminders_query)
        val content_reminder_settings_change_reminder: StringResource = StringResource(R.string.content_reminder_settings_change_reminder)
        val content_reminder_get_reminders_prompt: StringResource = StringResource(R.string.content_reminder_get_reminders_prompt)
        val content_reminder_no_thanks_prompt: StringResource = StringResource(R.string.content_reminder_no_thanks_prompt)
        val content_reminder_success_prompt: StringResource = StringResource(R.string.content_reminder_success_prompt)
        val settings_ai_privacy_policy_item_text: StringResource = StringResource(R.string.settings_ai_privacy_policy_item_text)
        /**
         * This key and error_something_went_wrong are distinct resources even though their names
         * are similar. Changing the text of one leaves the other as it was.
         */
        val general_dialog_message_something_went_wrong: StringResource = StringResource(R.string.general_dialog_message_something_went_wrong)
        val general_dialog_button_try_again: StringResource = StringResource(R.string.general_dialog_button_try_again)
        val error_message_email_not_supported: StringResource = StringResource(R.string.error_message_email_not_supported)
        val error_text_generic: StringResource = StringResource(R.string.error_text_generic)
        val error_text_no_internet: StringResource = StringResource(R.string.error_text_no_internet)
        val general_next: StringResource = StringResource(R.string.general_next)
        val general_skip: StringResource = StringResource(R.string.general_skip)
        val generic_loading: StringResource = StringResource(R.string.generic_loading)
        val error_something_went_wrong: StringResource = StringResource(R.string.error_something_went_wrong)
        val error_something_went_wrong_try_again_tomorrow: StringResource = StringResource(R.string.error_something_went_wrong_try_again_tomorrow)
        val error_player_not_initialized: StringResource = StringResource(R.string.error_player_not_initialized)
    }

}
