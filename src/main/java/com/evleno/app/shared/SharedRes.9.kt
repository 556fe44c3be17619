package com.evleno.app.shared

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Shared holder for resources that common code can reference by property instead of by raw Android
 * ID. Kotlin initializes a nested object on first access, so every property in it is created
 * together the first time any one of them is read.
 */
object SharedRes {
  /**
   * Callers reach these as SharedRes.strings.<key>. Implementing ResourceContainer<StringResource>
   * lets moko-resources code treat this object as a group of string resources.
   */
  object strings : ResourceContainer<StringResource> {
    /**
     * Each property wraps an R.string ID. The property name matches its resource key character for
     * character, so renaming or removing a key in the string resources means changing the matching
     * property here too, or the build fails.
     */
    val session_home_session_subtitle: StringResource =
        StringResource(R.string.session_home_session_subtitle)

    val session_home_first_session_title: StringResource =
        StringResource(R.string.session_home_first_session_title)

    val session_home_first_session_message: StringResource =
        StringResource(R.string.session_home_first_session_message)

    val session_home_first_session_book_now_button_text: StringResource =
        StringResource(R.string.session_home_first_session_book_now_button_text)

    val session_home_first_session_book_learn_about_session_button_text: StringResource =
        StringResource(R.string.session_home_first_session_book_learn_about_session_button_text)

    val session_home_recurring_session_title: StringResource =
        StringResource(R.string.session_home_recurring_session_title)

    val session_home_recurring_session_message: StringResource =
        StringResource(R.string.session_home_recurring_session_message)

    val session_home_recurring_session_expert_inactive_message: StringResource =
        StringResource(R.string.session_home_recurring_session_expert_inactive_message)

    val session_home_recurring_session_new_time_slots_message: StringResource =
        StringResource(R.string.session_home_recurring_session_new_time_slots_message)

    val session_home_recurring_session_first_canceled_message: StringResource =
        StringResource(R.string.session_home_recurring_session_first_canceled_message)

    val session_home_recurring_session_cancelled_no_expert_message: StringResource =
        StringResource(R.string.session_home_recurring_session_cancelled_no_expert_message)

    val session_home_recurring_session_book_button_text: StringResource =
        StringResource(R.string.session_home_recurring_session_book_button_text)

    val session_home_recurring_session_new_timeslots_button_text: StringResource =
        StringResource(R.string.session_home_recurring_session_new_timeslots_button_text)

    val session_home_recurring_session_change_expert_button_text: StringResource =
        StringResource(R.string.session_home_recurring_session_change_expert_button_text)

    val session_home_pending_session_title: StringResource =
        StringResource(R.string.session_home_pending_session_title)

    val session_home_pending_session_message: StringResource =
        StringResource(R.string.session_home_pending_session_message)

    val session_home_pick_time_slot_session_title: StringResource =
        StringResource(R.string.session_home_pick_time_slot_session_title)

    val session_home_pick_time_slot_session_message: StringResource =
        StringResource(R.string.session_home_pick_time_slot_session_message)

    val session_home_pick_time_slot_expert_postponed_message: StringResource =
        StringResource(R.string.session_home_pick_time_slot_expert_postponed_message)

    val session_home_pick_time_slot_choose_button_text: StringResource =
        StringResource(R.string.session_home_pick_time_slot_choose_button_text)

    val session_home_self_paid_session_title: StringResource =
        StringResource(R.string.session_home_self_paid_session_title)

    val session_home_self_paid_session_message: StringResource =
        StringResource(R.string.session_home_self_paid_session_message)

    val session_home_try_again_message: StringResource =
        StringResource(R.string.session_home_try_again_message)

    val session_booking_time_slots_title: StringResource =
        StringResource(R.string.session_booking_time_slots_title)

    val session_booking_time_slots_subtitle: StringResource =
        StringResource(R.string.session_booking_time_slots_subtitle)

    val session_booking_time_slots_session_time: StringResource =
        StringResource(R.string.session_booking_time_slots_session_time)

    val session_booking_time_slots_availability: StringResource =
        StringResource(R.string.session_booking_time_slots_availability)

    /**
     * Only the resource ID is held here. Any values the text needs are supplied by the caller when
     * the resource is resolved, not stored in this object.
     */
    val session_booking_time_slots_interval_format: StringResource =
        StringResource(R.string.session_booking_time_slots_interval_format)

    val session_booking_time_slots_time_format: StringResource =
        StringResource(R.string.session_booking_time_slots_time_format)

    val session_booking_summary_title: StringResource =
        StringResource(R.string.session_booking_summary_title)

    val session_booking_summary_subtitle: StringResource =
        StringResource(R.string.session_booking_summary_subtitle)

    val session_booking_summary_expert_label: StringResource =
        StringResource(R.string.session_booking_summary_expert_label)

    val session_booking_summary_schedule_label: StringResource =
        StringResource(R.string.session_booking_summary_schedule_label)

    val session_booking_summary_edit_schedule_button_text: StringResource =
        StringResource(R.string.session_booking_summary_edit_schedule_button_text)

    val session_booking_summary_request_session_button_text: StringResource =
        StringResource(R.string.session_booking_summary_request_session_button_text)

    /**
     * The summary screen has its own interval and time entries, separate from the time-slot ones
     * above, so the two screens can be worded or formatted independently.
     */
    val session_booking_summary_interval_format: StringResource =
        StringResource(R.string.session_booking_summary_interval_format)

    val session_booking_summary_time_format: StringResource =
        StringResource(R.string.session_booking_summary_time_format)

    /**
     * The sleep, stress and worry subtitles are three separate keys, so each score type can have
     * its own wording.
     */
    val session_booking_severity_score_sleep_level_subtitle: StringResource =
        StringResource(R.string.session_booking_severity_score_sleep_level_subtitle)

    val session_booking_severity_score_stress_level_subtitle: StringResource =
        StringResource(R.string.session_booking_severity_score_stress_level_subtitle)

    val session_booking_severity_score_worry_level_subtitle: StringResource =
        StringResource(R.string.session_booking_severity_score_worry_level_subtitle)
  }
}
