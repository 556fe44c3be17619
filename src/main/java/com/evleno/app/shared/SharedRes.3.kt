package com.evleno.app.shared

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

// String resource handles for the mood journal, reminders, notifications, roundtables and sessions,
// built from the generated R.string constants.
object SharedRes {

    /**
     * Each val is built once, when this object is first touched, and holds only a resource id. The
     * text is looked up later, when a caller resolves the handle, so it follows the locale in
     * effect at that moment rather than the one at start-up.
     */
    object strings : ResourceContainer<StringResource> {

        /**
         * In every entry the val name and the R.string key are identical, but nothing links them.
         * Renaming the val leaves the resource key as it was, and renaming the key only compiles
         * once the string resource with that name exists.
         */
        val mood_today_feeling_title =
            StringResource(
                resourceId = R.string.mood_today_feeling_title
            )

        val mood_today_feeling_selected =
            StringResource(
                resourceId = R.string.mood_today_feeling_selected
            )

        val mood_today_feeling_bad =
            StringResource(
                resourceId = R.string.mood_today_feeling_bad
            )

        val mood_today_feeling_not_good =
            StringResource(
                resourceId = R.string.mood_today_feeling_not_good
            )

        val mood_today_feeling_ok =
            StringResource(
                resourceId = R.string.mood_today_feeling_ok
            )

        val mood_today_feeling_good =
            StringResource(
                resourceId = R.string.mood_today_feeling_good
            )

        val mood_today_feeling_great =
            StringResource(
                resourceId = R.string.mood_today_feeling_great
            )

        val mood_details_hint =
            StringResource(
                resourceId = R.string.mood_details_hint
            )

        val mood_summary_feeling_title =
            StringResource(
                resourceId = R.string.mood_summary_feeling_title
            )

        val mood_summary_reason_title =
            StringResource(
                resourceId = R.string.mood_summary_reason_title
            )

        val mood_summary_thoughts_title =
            StringResource(
                resourceId = R.string.mood_summary_thoughts_title
            )

        /**
         * This handle carries no format arguments. Whatever pattern or placeholders the text holds
         * must be filled in by the caller that resolves it.
         */
        val mood_summary_date_format =
            StringResource(
                resourceId = R.string.mood_summary_date_format
            )

        val mood_journal_title =
            StringResource(
                resourceId = R.string.mood_journal_title
            )

        val mood_journal_new_entry =
            StringResource(
                resourceId = R.string.mood_journal_new_entry
            )

        val mood_journal_no_entries =
            StringResource(
                resourceId = R.string.mood_journal_no_entries
            )

        val mood_journal_date_today =
            StringResource(
                resourceId = R.string.mood_journal_date_today
            )

        val mood_details_dialog_delete_title =
            StringResource(
                resourceId = R.string.mood_details_dialog_delete_title
            )

        val mood_details_dialog_delete_subtitle =
            StringResource(
                resourceId = R.string.mood_details_dialog_delete_subtitle
            )

        val mood_details_dialog_delete_positive =
            StringResource(
                resourceId = R.string.mood_details_dialog_delete_positive
            )

        val mood_details_dialog_delete_negative =
            StringResource(
                resourceId = R.string.mood_details_dialog_delete_negative
            )

        val mood_journal_ai_tag_text_label =
            StringResource(
                resourceId = R.string.mood_journal_ai_tag_text_label
            )

        val mood_journal_ai_tooltip_text =
            StringResource(
                resourceId = R.string.mood_journal_ai_tooltip_text
            )

        /**
         * This is one of four month and day format handles. Each points at its own resource, and
         * none is derived from another, so changing one leaves the others as they were.
         */
        val mood_journal_month_short_format =
            StringResource(
                resourceId = R.string.mood_journal_month_short_format
            )

        val mood_journal_month_format =
            StringResource(
                resourceId = R.string.mood_journal_month_format
            )

        val mood_journal_day_format =
            StringResource(
                resourceId = R.string.mood_journal_day_format
            )

        val mood_journal_day_format_list =
            StringResource(
                resourceId = R.string.mood_journal_day_format_list
            )

        val mood_journal_empty_current_month_message =
            StringResource(
                resourceId = R.string.mood_journal_empty_current_month_message
            )

        val mood_journal_empty_month_message =
            StringResource(
                resourceId = R.string.mood_journal_empty_month_message
            )

        val mood_journal_no_entries_message =
            StringResource(
                resourceId = R.string.mood_journal_no_entries_message
            )

        val mood_journal_empty_button_show_all =
            StringResource(
                resourceId = R.string.mood_journal_empty_button_show_all
            )

        val mood_journal_benefits_benefit_title =
            StringResource(
                resourceId = R.string.mood_journal_benefits_benefit_title
            )

        val mood_journal_benefits_benefit_subtitle =
            StringResource(
                resourceId = R.string.mood_journal_benefits_benefit_subtitle
            )

        /**
         * The numbered benefits are four separate resources. Nothing here gathers them into a
         * list, so adding a fifth needs its own val here, and every caller that walks the series
         * must be updated.
         */
        val mood_journal_benefits_benefit_1 =
            StringResource(
                resourceId = R.string.mood_journal_benefits_benefit_1
            )

        val mood_journal_benefits_benefit_2 =
            StringResource(
                resourceId = R.string.mood_journal_benefits_benefit_2
            )

        val mood_journal_benefits_benefit_3 =
            StringResource(
                resourceId = R.string.mood_journal_benefits_benefit_3
            )

        val mood_journal_benefits_benefit_4 =
            StringResource(
                resourceId = R.string.mood_journal_benefits_benefit_4
            )

        val mood_journal_benefits_got_it =
            StringResource(
                resourceId = R.string.mood_journal_benefits_got_it
            )

        val mood_journal_benefits_why_start =
            StringResource(
                resourceId = R.string.mood_journal_benefits_why_start
            )

        val mood_journal_benefits_why_journal =
            StringResource(
                resourceId = R.string.mood_journal_benefits_why_journal
            )

        val mood_journal_save_popup_title =
            StringResource(
                resourceId = R.string.mood_journal_save_popup_title
            )

        val mood_journal_save_popup_subtitle =
            StringResource(
                resourceId = R.string.mood_journal_save_popup_subtitle
            )

        val mood_journal_save_popup_button_save =
            StringResource(
                resourceId = R.string.mood_journal_save_popup_button_save
            )

        val mood_journal_save_popup_button_discard =
            StringResource(
                resourceId = R.string.mood_journal_save_popup_button_discard
            )

        val mood_journal_summary_button_done =
            StringResource(
                resourceId = R.string.mood_journal_summary_button_done
            )

        val mood_journal_details_title =
            StringResource(
                resourceId = R.string.mood_journal_details_title
            )

        val mood_journal_details_hint =
            StringResource(
                resourceId = R.string.mood_journal_details_hint
            )

        val mood_journal_details_button_inspire_me =
            StringResource(
                resourceId = R.string.mood_journal_details_button_inspire_me
            )

        val mood_journal_flow_submit =
            StringResource(
                resourceId = R.string.mood_journal_flow_submit
            )

        val mood_journal_flow_skip_and_submit =
            StringResource(
                resourceId = R.string.mood_journal_flow_skip_and_submit
            )

        val mood_not_sure =
            StringResource(
                resourceId = R.string.mood_not_sure
            )

        /**
         * The limit in this name exists only in the key. Nothing in this object counts or enforces
         * how many options a user picks.
         */
        val mood_three_options_max_text =
            StringResource(
                resourceId = R.string.mood_three_options_max_text
            )

        val mood_journal_prompts_questions_title =
            StringResource(
                resourceId = R.string.mood_journal_prompts_questions_title
            )

        val mood_journal_prompts_follow_up_label =
            StringResource(
                resourceId = R.string.mood_journal_prompts_follow_up_label
            )

        val mood_journal_prompts_no_more_suggestions =
            StringResource(
                resourceId = R.string.mood_journal_prompts_no_more_suggestions
            )

        val mood_journal_ai_opt_in_popup_title =
            StringResource(
                resourceId = R.string.mood_journal_ai_opt_in_popup_title
            )

        val mood_journal_ai_opt_in_popup_subtitle =
            StringResource(
                resourceId = R.string.mood_journal_ai_opt_in_popup_subtitle
            )

        val mood_journal_ai_opt_in_popup_primary_button =
            StringResource(
                resourceId = R.string.mood_journal_ai_opt_in_popup_primary_button
            )

        val mood_journal_ai_opt_in_popup_secondary_button =
            StringResource(
                resourceId = R.string.mood_journal_ai_opt_in_popup_secondary_button
            )

        /**
         * The weekday initials are declared Monday to Sunday, but that is only their declaration
         * order. This object exposes no list, so any calendar that uses them decides the order
         * itself.
         */
        val mood_journal_calendar_monday_initial =
            StringResource(
                resourceId = R.string.mood_journal_calendar_monday_initial
            )

        val mood_journal_calendar_tuesday_initial =
            StringResource(
                resourceId = R.string.mood_journal_calendar_tuesday_initial
            )

        val mood_journal_calendar_wednesday_initial =
            StringResource(
                resourceId = R.string.mood_journal_calendar_wednesday_initial
            )

        val mood_journal_calendar_thursday_initial =
            StringResource(
                resourceId = R.string.mood_journal_calendar_thursday_initial
            )

        val mood_journal_calendar_friday_initial =
            StringResource(
                resourceId = R.string.mood_journal_calendar_friday_initial
            )

        val mood_journal_calendar_saturday_initial =
            StringResource(
                resourceId = R.string.mood_journal_calendar_saturday_initial
            )

        val mood_journal_calendar_sunday_initial =
            StringResource(
                resourceId = R.string.mood_journal_calendar_sunday_initial
            )

        val settings_meditation_reminder_notification_title =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_notification_title
            )

        /**
         * The five notification bodies are independent handles with numeric suffixes. Code that
         * picks one by number must stay within 1 to 5, because no handle exists beyond body_5.
         */
        val settings_meditation_reminder_notification_body_1 =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_notification_body_1
            )

        val settings_meditation_reminder_notification_body_2 =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_notification_body_2
            )

        val settings_meditation_reminder_notification_body_3 =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_notification_body_3
            )

        val settings_meditation_reminder_notification_body_4 =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_notification_body_4
            )

        val settings_meditation_reminder_notification_body_5 =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_notification_body_5
            )

        val settings_mood_journal_reminder_notification_title =
            StringResource(
                resourceId = R.string.settings_mood_journal_reminder_notification_title
            )

        val settings_mood_journal_reminder_notification_body =
            StringResource(
                resourceId = R.string.settings_mood_journal_reminder_notification_body
            )

        val settings_mood_journal_reminder_cta =
            StringResource(
                resourceId = R.string.settings_mood_journal_reminder_cta
            )

        val settings_mood_journal_reminder_update_cta =
            StringResource(
                resourceId = R.string.settings_mood_journal_reminder_update_cta
            )

        val settings_mood_journal_reminder_title =
            StringResource(
                resourceId = R.string.settings_mood_journal_reminder_title
            )

        val settings_mood_journal_reminder_description =
            StringResource(
                resourceId = R.string.settings_mood_journal_reminder_description
            )

        val settings_meditation_reminder_title =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_title
            )

        val settings_meditation_reminder_switch_label =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_switch_label
            )

        val settings_reminder_button_set =
            StringResource(
                resourceId = R.string.settings_reminder_button_set
            )

        val settings_reminder_button_cancel =
            StringResource(
                resourceId = R.string.settings_reminder_button_cancel
            )

        /**
         * The reminder save popup reuses the save and discard wording pattern of the mood journal
         * popup, but it has separate keys. Editing one popup's text never changes the other.
         */
        val reminder_save_popup_title =
            StringResource(
                resourceId = R.string.reminder_save_popup_title
            )

        val reminder_save_popup_button_save =
            StringResource(
                resourceId = R.string.reminder_save_popup_button_save
            )

        val reminder_save_popup_button_discard =
            StringResource(
                resourceId = R.string.reminder_save_popup_button_discard
            )

        val content_reminder_mental_health_work_encouragement =
            StringResource(
                resourceId = R.string.content_reminder_mental_health_work_encouragement
            )

        val content_reminder_healthy_habits_encouragement =
            StringResource(
                resourceId = R.string.content_reminder_healthy_habits_encouragement
            )

        val content_reminder_wellbeing_reminders_query =
            StringResource(
                resourceId = R.string.content_reminder_wellbeing_reminders_query
            )

        val content_reminder_settings_change_reminder =
            StringResource(
                resourceId = R.string.content_reminder_settings_change_reminder
            )

        val content_reminder_get_reminders_prompt =
            StringResource(
                resourceId = R.string.content_reminder_get_reminders_prompt
            )

        val content_reminder_no_thanks_prompt =
            StringResource(
                resourceId = R.string.content_reminder_no_thanks_prompt
            )

        val content_reminder_success_prompt =
            StringResource(
                resourceId = R.string.content_reminder_success_prompt
            )

        val notifications_time =
            StringResource(
                resourceId = R.string.notifications_time
            )

        val notifications_set =
            StringResource(
                resourceId = R.string.notifications_set
            )

        val settings_notifications_content_title =
            StringResource(
                resourceId = R.string.settings_notifications_content_title
            )

        val settings_notifications_content_description =
            StringResource(
                resourceId = R.string.settings_notifications_content_description
            )

        val daily_meditation_reminder_is_set =
            StringResource(
                resourceId = R.string.daily_meditation_reminder_is_set
            )

        val daily_meditation_reminder_is_not_set =
            StringResource(
                resourceId = R.string.daily_meditation_reminder_is_not_set
            )

        val roundtables_name =
            StringResource(
                resourceId = R.string.roundtables_name
            )

        val roundtables_listen_and_learn =
            StringResource(
                resourceId = R.string.roundtables_listen_and_learn
            )

        val roundtables_group_meditation =
            StringResource(
                resourceId = R.string.roundtables_group_meditation
            )

        val roundtables_interactive =
            StringResource(
                resourceId = R.string.roundtables_interactive
            )

        val roundtables_group_discussion =
            StringResource(
                resourceId = R.string.roundtables_group_discussion
            )

        val roundtables_mindful_monday =
            StringResource(
                resourceId = R.string.roundtables_mindful_monday
            )

        val roundtables_lunch_and_learn =
            StringResource(
                resourceId = R.string.roundtables_lunch_and_learn
            )

        val roundtables_pick_date =
            StringResource(
                resourceId = R.string.roundtables_pick_date
            )

        val roundtables_pick_topic =
            StringResource(
                resourceId = R.string.roundtables_pick_topic
            )

        val roundtables_subtitle =
            StringResource(
                resourceId = R.string.roundtables_subtitle
            )

        val roundtables_upcoming =
            StringResource(
                resourceId = R.string.roundtables_upcoming
            )

        val roundtables_topic_available =
            StringResource(
                resourceId = R.string.roundtables_topic_available
            )

        val roundtables_learn_about =
            StringResource(
                resourceId = R.string.roundtables_learn_about
            )

        val roundtables_events_read_more =
            StringResource(
                resourceId = R.string.roundtables_events_read_more
            )

        val roundtables_events_read_less =
            StringResource(
                resourceId = R.string.roundtables_events_read_less
            )

        val roundtables_events_register =
            StringResource(
                resourceId = R.string.roundtables_events_register
            )

        val roundtables_events_registered =
            StringResource(
                resourceId = R.string.roundtables_events_registered
            )

        val roundtables_events_cancelled =
            StringResource(
                resourceId = R.string.roundtables_events_cancelled
            )

        val roundtables_events_unregister =
            StringResource(
                resourceId = R.string.roundtables_events_unregister
            )

        val roundtables_events_know_your_experts =
            StringResource(
                resourceId = R.string.roundtables_events_know_your_experts
            )

        val roundtables_events_our_experts =
            StringResource(
                resourceId = R.string.roundtables_events_our_experts
            )

        val roundtables_events_see_details =
            StringResource(
                resourceId = R.string.roundtables_events_see_details
            )

        val roundtables_events_join_now =
            StringResource(
                resourceId = R.string.roundtables_events_join_now
            )

        val roundtables_events_your_roundtables =
            StringResource(
                resourceId = R.string.roundtables_events_your_roundtables
            )

        /**
         * The number in this key names the resource only. The displayed text and any timing come
         * from the resource file and the caller, not from this handle.
         */
        val roundtables_events_5_minutes_before_event =
            StringResource(
                resourceId = R.string.roundtables_events_5_minutes_before_event
            )

        val roundtables_events_confirmation_registration =
            StringResource(
                resourceId = R.string.roundtables_events_confirmation_registration
            )

        val roundtables_events_thank_you_register =
            StringResource(
                resourceId = R.string.roundtables_events_thank_you_register
            )

        val roundtables_events_ask_user_unregister =
            StringResource(
                resourceId = R.string.roundtables_events_ask_user_unregister
            )

        val roundtables_events_user_confirms_unregistration =
            StringResource(
                resourceId = R.string.roundtables_events_user_confirms_unregistration
            )

        val roundtables_events_user_cancels_unregistration =
            StringResource(
                resourceId = R.string.roundtables_events_user_cancels_unregistration
            )

        val roundtables_events_add_to_calendar =
            StringResource(
                resourceId = R.string.roundtables_events_add_to_calendar
            )

        val roundtables_card_roundtables_tag =
            StringResource(
                resourceId = R.string.roundtables_card_roundtables_tag
            )

        /**
         * The key name is used exactly as it stands in the resource file. Correcting its spelling
         * here would break the reference unless the resource is renamed as well.
         */
        val roundtables_card_full_data_format =
            StringResource(
                resourceId = R.string.roundtables_card_full_data_format
            )

        val roundtable_successfully_unregistered =
            StringResource(
                resourceId = R.string.roundtable_successfully_unregistered
            )

        val roundtable_successfully_registered =
            StringResource(
                resourceId = R.string.roundtable_successfully_registered
            )

        val roundtable_registration_error =
            StringResource(
                resourceId = R.string.roundtable_registration_error
            )

        val home_explore_topics =
            StringResource(
                resourceId = R.string.home_explore_topics
            )

        val roundtable_learn_more_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_title
            )

        val roundtable_learn_more_intro =
            StringResource(
                resourceId = R.string.roundtable_learn_more_intro
            )

        val roundtable_learn_more_body =
            StringResource(
                resourceId = R.string.roundtable_learn_more_body
            )

        val roundtable_learn_more_subtitle_categories =
            StringResource(
                resourceId = R.string.roundtable_learn_more_subtitle_categories
            )

        val roundtable_learn_more_listen_learn_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_listen_learn_title
            )

        val roundtable_learn_more_listen_learn =
            StringResource(
                resourceId = R.string.roundtable_learn_more_listen_learn
            )

        val roundtable_learn_more_interactive_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_interactive_title
            )

        val roundtable_learn_more_interactive =
            StringResource(
                resourceId = R.string.roundtable_learn_more_interactive
            )

        val roundtable_learn_more_group_discussion_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_group_discussion_title
            )

        val roundtable_learn_more_group_discussion =
            StringResource(
                resourceId = R.string.roundtable_learn_more_group_discussion
            )

        val roundtable_learn_more_subtitle_how_they_work =
            StringResource(
                resourceId = R.string.roundtable_learn_more_subtitle_how_they_work
            )

        val roundtable_learn_more_format_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_format_title
            )

        val roundtable_learn_more_format =
            StringResource(
                resourceId = R.string.roundtable_learn_more_format
            )

        val roundtable_learn_more_time_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_time_title
            )

        val roundtable_learn_more_time =
            StringResource(
                resourceId = R.string.roundtable_learn_more_time
            )

        val roundtable_learn_more_privacy_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_privacy_title
            )

        val roundtable_learn_more_privacy =
            StringResource(
                resourceId = R.string.roundtable_learn_more_privacy
            )

        val roundtable_learn_more_register_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_register_title
            )

        val roundtable_learn_more_register =
            StringResource(
                resourceId = R.string.roundtable_learn_more_register
            )

        val roundtable_learn_more_join_title =
            StringResource(
                resourceId = R.string.roundtable_learn_more_join_title
            )

        val roundtable_learn_more_join =
            StringResource(
                resourceId = R.string.roundtable_learn_more_join
            )

        val roundtable_learn_more =
            StringResource(
                resourceId = R.string.roundtable_learn_more
            )

        val roundtable_learn_more_send_feedback =
            StringResource(
                resourceId = R.string.roundtable_learn_more_send_feedback
            )

        val roundtable_learn_more_how_roundtables_work =
            StringResource(
                resourceId = R.string.roundtable_learn_more_how_roundtables_work
            )

        val settings_item_profile_label =
            StringResource(
                resourceId = R.string.settings_item_profile_label
            )

        val settings_item_manage_notifications_label =
            StringResource(
                resourceId = R.string.settings_item_manage_notifications_label
            )

        val settings_item_feedback_label =
            StringResource(
                resourceId = R.string.settings_item_feedback_label
            )

        val settings_items_chat =
            StringResource(
                resourceId = R.string.settings_items_chat
            )

        val settings_items_chat_notification_permissions_dialog_title =
            StringResource(
                resourceId = R.string.settings_items_chat_notification_permissions_dialog_title
            )

        val settings_item_privacy_label =
            StringResource(
                resourceId = R.string.settings_item_privacy_label
            )

        val settings_item_terms_label =
            StringResource(
                resourceId = R.string.settings_item_terms_label
            )

        val settings_item_logout_label =
            StringResource(
                resourceId = R.string.settings_item_logout_label
            )

        val session_home_session_subtitle =
            StringResource(
                resourceId = R.string.session_home_session_subtitle
            )

        val session_home_first_session_title =
            StringResource(
                resourceId = R.string.session_home_first_session_title
            )

        val session_home_first_session_message =
            StringResource(
                resourceId = R.string.session_home_first_session_message
            )

        val session_home_first_session_book_now_button_text =
            StringResource(
                resourceId = R.string.session_home_first_session_book_now_button_text
            )

        /**
         * Long keys like this one must match the resource name character for character. A mismatch
         * fails at compile time, because R.string has no such field.
         */
        val session_home_first_session_book_learn_about_session_button_text =
            StringResource(
                resourceId = R.string.session_home_first_session_book_learn_about_session_button_text
            )

        val session_home_recurring_session_title =
            StringResource(
                resourceId = R.string.session_home_recurring_session_title
            )

        val session_home_recurring_session_message =
            StringResource(
                resourceId = R.string.session_home_recurring_session_message
            )

        val session_home_recurring_session_expert_inactive_message =
            StringResource(
                resourceId = R.string.session_home_recurring_session_expert_inactive_message
            )

        val session_home_recurring_session_new_time_slots_message =
            StringResource(
                resourceId = R.string.session_home_recurring_session_new_time_slots_message
            )

        val session_home_recurring_session_first_canceled_message =
            StringResource(
                resourceId = R.string.session_home_recurring_session_first_canceled_message
            )

        val session_home_recurring_session_cancelled_no_expert_message =
            StringResource(
                resourceId = R.string.session_home_recurring_session_cancelled_no_expert_message
            )

        val session_home_recurring_session_book_button_text =
            StringResource(
                resourceId = R.string.session_home_recurring_session_book_button_text
            )

        val session_home_recurring_session_new_timeslots_button_text =
            StringResource(
                resourceId = R.string.session_home_recurring_session_new_timeslots_button_text
            )

        val session_home_recurring_session_change_expert_button_text =
            StringResource(
                resourceId = R.string.session_home_recurring_session_change_expert_button_text
            )

        val session_home_pending_session_title =
            StringResource(
                resourceId = R.string.session_home_pending_session_title
            )

        val session_home_pending_session_message =
            StringResource(
                resourceId = R.string.session_home_pending_session_message
            )

        val session_home_pick_time_slot_session_title =
            StringResource(
                resourceId = R.string.session_home_pick_time_slot_session_title
            )

        val session_home_pick_time_slot_session_message =
            StringResource(
                resourceId = R.string.session_home_pick_time_slot_session_message
            )

        val session_home_pick_time_slot_expert_postponed_message =
            StringResource(
                resourceId = R.string.session_home_pick_time_slot_expert_postponed_message
            )

        val session_home_pick_time_slot_choose_button_text =
            StringResource(
                resourceId = R.string.session_home_pick_time_slot_choose_button_text
            )

        val session_home_self_paid_session_title =
            StringResource(
                resourceId = R.string.session_home_self_paid_session_title
            )

    }
}
