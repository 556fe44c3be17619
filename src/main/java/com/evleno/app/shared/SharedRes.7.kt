package com.evleno.app.shared

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Gives shared code handles to strings; each entry wraps an Android R.string id, so a key missing
 * from the app's string resources fails the build here.
 */
object SharedRes {
  /**
   * Callers reach entries as SharedRes.strings.<name>, so renaming this object or any property
   * breaks every such reference. As a ResourceContainer it can also be passed where a container of
   * StringResource is expected.
   */
  object strings : ResourceContainer<StringResource> {
    /**
     * Each property name matches its R.string key one for one. Keep the two in step when adding,
     * renaming or removing a string.
     */
    val on_boarding_focus_option_sleep: StringResource =
        StringResource(R.string.on_boarding_focus_option_sleep)

    val on_boarding_focus_option_self_confidence: StringResource =
        StringResource(R.string.on_boarding_focus_option_self_confidence)

    val on_boarding_focus_option_healthy_habits: StringResource =
        StringResource(R.string.on_boarding_focus_option_healthy_habits)

    val on_boarding_focus_option_body: StringResource =
        StringResource(R.string.on_boarding_focus_option_body)

    val on_boarding_focus_option_leadership: StringResource =
        StringResource(R.string.on_boarding_focus_option_leadership)

    val on_boarding_focus_option_mood: StringResource =
        StringResource(R.string.on_boarding_focus_option_mood)

    val on_boarding_focus_option_anxiety: StringResource =
        StringResource(R.string.on_boarding_focus_option_anxiety)

    val on_boarding_focus_option_mind: StringResource =
        StringResource(R.string.on_boarding_focus_option_mind)

    val on_boarding_focus_option_development: StringResource =
        StringResource(R.string.on_boarding_focus_option_development)

    val on_boarding_focus_option_productivity: StringResource =
        StringResource(R.string.on_boarding_focus_option_productivity)

    val on_boarding_focus_option_resilience: StringResource =
        StringResource(R.string.on_boarding_focus_option_resilience)

    val on_boarding_focus_option_relationships: StringResource =
        StringResource(R.string.on_boarding_focus_option_relationships)

    val on_boarding_focus_button_continue: StringResource =
        StringResource(R.string.on_boarding_focus_button_continue)

    val mood_today_feeling_title: StringResource =
        StringResource(R.string.mood_today_feeling_title)

    val mood_today_feeling_selected: StringResource =
        StringResource(R.string.mood_today_feeling_selected)

    val mood_today_feeling_bad: StringResource =
        StringResource(R.string.mood_today_feeling_bad)

    val mood_today_feeling_not_good: StringResource =
        StringResource(R.string.mood_today_feeling_not_good)

    val mood_today_feeling_ok: StringResource =
        StringResource(R.string.mood_today_feeling_ok)

    val mood_today_feeling_good: StringResource =
        StringResource(R.string.mood_today_feeling_good)

    val mood_today_feeling_great: StringResource =
        StringResource(R.string.mood_today_feeling_great)

    val mood_summary_feeling_title: StringResource =
        StringResource(R.string.mood_summary_feeling_title)

    val mood_summary_reason_title: StringResource =
        StringResource(R.string.mood_summary_reason_title)

    val mood_summary_thoughts_title: StringResource =
        StringResource(R.string.mood_summary_thoughts_title)

    val mood_summary_date_format: StringResource =
        StringResource(R.string.mood_summary_date_format)

    val mood_journal_title: StringResource =
        StringResource(R.string.mood_journal_title)

    val mood_journal_new_entry: StringResource =
        StringResource(R.string.mood_journal_new_entry)

    val mood_journal_no_entries: StringResource =
        StringResource(R.string.mood_journal_no_entries)

    val mood_journal_month_short_format: StringResource =
        StringResource(R.string.mood_journal_month_short_format)

    val mood_journal_month_format: StringResource =
        StringResource(R.string.mood_journal_month_format)

    val mood_journal_no_entries_message:
        StringResource =
        StringResource(R.string.mood_journal_no_entries_message)

    val mood_journal_save_popup_title:
        StringResource =
        StringResource(R.string.mood_journal_save_popup_title)

    val mood_journal_save_popup_subtitle:
        StringResource =
        StringResource(R.string.mood_journal_save_popup_subtitle)

    val mood_journal_save_popup_button_save:
        StringResource =
        StringResource(R.string.mood_journal_save_popup_button_save)

    val mood_journal_save_popup_button_discard:
        StringResource =
        StringResource(R.string.mood_journal_save_popup_button_discard)

    val mood_journal_summary_button_done:
        StringResource =
        StringResource(R.string.mood_journal_summary_button_done)

    val mood_journal_flow_submit: StringResource =
        StringResource(R.string.mood_journal_flow_submit)

    val mood_journal_flow_skip_and_submit:
        StringResource =
        StringResource(R.string.mood_journal_flow_skip_and_submit)

    val mood_not_sure: StringResource =
        StringResource(R.string.mood_not_sure)

    val mood_three_options_max_text: StringResource =
        StringResource(R.string.mood_three_options_max_text)

    val mood_journal_prompts_questions_title:
        StringResource =
        StringResource(R.string.mood_journal_prompts_questions_title)

    val mood_journal_prompts_follow_up_label:
        StringResource =
        StringResource(R.string.mood_journal_prompts_follow_up_label)

    val mood_journal_prompts_no_more_suggestions:
        StringResource =
        StringResource(R.string.mood_journal_prompts_no_more_suggestions)

    val notifications_time: StringResource =
        StringResource(R.string.notifications_time)

    val notifications_set: StringResource =
        StringResource(R.string.notifications_set)
  }
}
