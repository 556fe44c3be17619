package com.evleno.app.shared

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

// Shared resources; the nested string resource holder declares the string
// resource references used by the shared screens.
object SharedRes {

    /**
     * Each member wraps a generated R.string id, so a key removed from the string resources fails
     * compilation here rather than at runtime. R is used unqualified and without an import, so it
     * resolves to the R class of this same package; moving this file to another package needs an
     * explicit import of R. Because strings is a Kotlin object, every StringResource below is
     * created together the first time any member is read.
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * Every property name is identical to the resource key it wraps, so a search for one finds
         * the other. Renaming the val breaks every caller, and renaming only the key breaks this
         * line, so both sides change together.
         */
        val session_home_self_paid_session_message =
            StringResource(R.string.session_home_self_paid_session_message)

        val session_home_upcoming_session_start_button_text =
            StringResource(R.string.session_home_upcoming_session_start_button_text)

        val session_home_upcoming_session_title =
            StringResource(R.string.session_home_upcoming_session_title)
        /**
         * Today, tomorrow and two days before each have their own title key. Only the two days
         * before case also has a subtitle key, declared just below.
         */
        val session_home_upcoming_session_today_title =
            StringResource(R.string.session_home_upcoming_session_today_title)
        val session_home_upcoming_session_tomorrow_title =
            StringResource(R.string.session_home_upcoming_session_tomorrow_title)
        val session_home_upcoming_session_title_2_days_before =
            StringResource(R.string.session_home_upcoming_session_title_2_days_before)
        val session_home_upcoming_session_subtitle_2_days_before =
            StringResource(R.string.session_home_upcoming_session_subtitle_2_days_before)
        val session_home_upcoming_session_date_format =
            StringResource(R.string.session_home_upcoming_session_date_format)
        val session_home_upcoming_session_time_format =
            StringResource(R.string.session_home_upcoming_session_time_format)
        val session_home_upcoming_session_time_slot_format =
            StringResource(R.string.session_home_upcoming_session_time_slot_format)
        val session_home_upcoming_session_expert_format =
            StringResource(R.string.session_home_upcoming_session_expert_format)

        val session_home_upcoming_session_details_button_text =
            StringResource(R.string.session_home_upcoming_session_details_button_text)
        /**
         * The one line variant is a separate key from the details button text above. A change of
         * wording has to be made in both keys for them to stay consistent.
         */
        val session_home_upcoming_session_details_button_text_one_line =
          StringResource(R.string.session_home_upcoming_session_details_button_text_one_line)

        val session_home_upcoming_session_date_label =
            StringResource(R.string.session_home_upcoming_session_date_label)
        val session_home_upcoming_session_time_label =
            StringResource(R.string.session_home_upcoming_session_time_label)
        val session_home_upcoming_session_expert_label =
            StringResource(R.string.session_home_upcoming_session_expert_label)

        val session_home_try_again_title =
            StringResource(R.string.session_home_try_again_title)
        val session_home_try_again_message =
            StringResource(R.string.session_home_try_again_message)
        val session_home_try_again_retry_button_text =
            StringResource(R.string.session_home_try_again_retry_button_text)

        val session_booking_time_slots_title =
            StringResource(R.string.session_booking_time_slots_title)
        val session_booking_time_slots_subtitle =
            StringResource(R.string.session_booking_time_slots_subtitle)
        val session_booking_time_slots_session_time =
            StringResource(R.string.session_booking_time_slots_session_time)
        val session_booking_time_slots_availability =
            StringResource(R.string.session_booking_time_slots_availability)
        val session_booking_time_slots_interval_format =
            StringResource(R.string.session_booking_time_slots_interval_format)
        /**
         * The rebooking interval format is a separate key from the booking interval format above
         * it, so changing the text of one leaves the other as it was. Its name starts with
         * session_rebooking rather than session_booking, so a search by the session_booking prefix
         * misses it.
         */
        val session_rebooking_time_slots_interval_format =
            StringResource(R.string.session_rebooking_time_slots_interval_format)
        val session_booking_time_slots_time_format =
            StringResource(R.string.session_booking_time_slots_time_format)

        val session_booking_expert_availability_title =
            StringResource(R.string.session_booking_expert_availability_title)
        val session_booking_expert_availability_subtitle =
            StringResource(R.string.session_booking_expert_availability_subtitle)
        val session_booking_expert_availability_info =
            StringResource(R.string.session_booking_expert_availability_info)
        val session_booking_expert_availability_month_format =
            StringResource(R.string.session_booking_expert_availability_month_format)
        val session_booking_expert_availability_available_slots_format =
            StringResource(R.string.session_booking_expert_availability_available_slots_format)
        val session_booking_expert_availability_day_format =
            StringResource(R.string.session_booking_expert_availability_day_format)
        val session_booking_expert_availability_time_format =
            StringResource(R.string.session_booking_expert_availability_time_format)
        val session_booking_expert_availability_no_availability =
            StringResource(R.string.session_booking_expert_availability_no_availability)
        val session_booking_expert_availability_button_continue =
            StringResource(R.string.session_booking_expert_availability_button_continue)

        /**
         * The no availability block and the holidays block follow the same outline: a title, a
         * message header, a body, a self paid body and two buttons. The holidays block also has a
         * date format, and its first button is back to home instead of request slot.
         */
        val session_booking_expert_no_availability_title =
            StringResource(R.string.session_booking_expert_no_availability_title)
        val session_booking_expert_no_availability_message_header =
            StringResource(R.string.session_booking_expert_no_availability_message_header)
        val session_booking_expert_no_availability_message_body =
            StringResource(R.string.session_booking_expert_no_availability_message_body)
        /**
         * This is the self paid variant of the body above. Both keys exist side by side, so a
         * wording change made to one has to be repeated in the other if the two are to stay alike.
         */
        val session_booking_expert_no_availability_message_body_self_paid =
            StringResource(R.string.session_booking_expert_no_availability_message_body_self_paid)
        val session_booking_expert_no_availability_button_request_slot =
            StringResource(R.string.session_booking_expert_no_availability_button_request_slot)
        val session_booking_expert_no_availability_button_change_expert =
            StringResource(R.string.session_booking_expert_no_availability_button_change_expert)

        val session_booking_expert_holidays_title =
            StringResource(R.string.session_booking_expert_holidays_title)
        val session_booking_expert_holidays_message_header =
            StringResource(R.string.session_booking_expert_holidays_message_header)
        val session_booking_expert_holidays_date_format =
            StringResource(R.string.session_booking_expert_holidays_date_format)
        val session_booking_expert_holidays_message_body =
            StringResource(R.string.session_booking_expert_holidays_message_body)
        /**
         * This is the self paid variant of the holidays body, kept as a separate key in the same
         * way as in the no availability block.
         */
        val session_booking_expert_holidays_message_body_self_paid =
            StringResource(R.string.session_booking_expert_holidays_message_body_self_paid)
        val session_booking_expert_holidays_button_back_to_home =
            StringResource(R.string.session_booking_expert_holidays_button_back_to_home)
        val session_booking_expert_holidays_button_change_expert =
            StringResource(R.string.session_booking_expert_holidays_button_change_expert)

        val session_booking_contact_info_button_continue =
            StringResource(R.string.session_booking_contact_info_button_continue)

        val home_self_care_card_title =
            StringResource(R.string.home_self_care_card_title)
        val home_self_care_card_subtitle =
            StringResource(R.string.home_self_care_card_subtitle)
        val home_self_care_card_mood_journal_label =
            StringResource(R.string.home_self_care_card_mood_journal_label)
        val home_self_care_card_mood_journal_question =
            StringResource(R.string.home_self_care_card_mood_journal_question)
        /**
         * The evening question is its own key, declared beside the default mood journal question
         * above it.
         */
        val home_self_care_card_mood_journal_question_evening =
          StringResource(R.string.home_self_care_card_mood_journal_question_evening)
        val home_self_care_card_daily_meditation_label =
            StringResource(R.string.home_self_care_card_daily_meditation_label)
      /**
       * The daily self care messages are numbered per group with no gaps: dm, mjbad, mjnotgood and
       * mjok run from 1 to 10, while mjgood and mjgreat run from 1 to 5, giving 50 entries in all.
       * Adding a number means adding a string resource with the same suffix, and the val name
       * should keep matching the key.
       */
      val daily_self_care_message_dm1 = StringResource(R.string.daily_self_care_message_dm1)
      val daily_self_care_message_dm2 = StringResource(R.string.daily_self_care_message_dm2)
      val daily_self_care_message_dm3 = StringResource(R.string.daily_self_care_message_dm3)
      val daily_self_care_message_dm4 = StringResource(R.string.daily_self_care_message_dm4)
      val daily_self_care_message_dm5 = StringResource(R.string.daily_self_care_message_dm5)
      val daily_self_care_message_dm6 = StringResource(R.string.daily_self_care_message_dm6)
      val daily_self_care_message_dm7 = StringResource(R.string.daily_self_care_message_dm7)
      val daily_self_care_message_dm8 = StringResource(R.string.daily_self_care_message_dm8)
      val daily_self_care_message_dm9 = StringResource(R.string.daily_self_care_message_dm9)
      val daily_self_care_message_dm10 = StringResource(R.string.daily_self_care_message_dm10)
      val daily_self_care_message_mjbad1 = StringResource(R.string.daily_self_care_message_mjbad1)
      val daily_self_care_message_mjbad2 = StringResource(R.string.daily_self_care_message_mjbad2)
      val daily_self_care_message_mjbad3 = StringResource(R.string.daily_self_care_message_mjbad3)
      val daily_self_care_message_mjbad4 = StringResource(R.string.daily_self_care_message_mjbad4)
      val daily_self_care_message_mjbad5 = StringResource(R.string.daily_self_care_message_mjbad5)
      val daily_self_care_message_mjbad6 = StringResource(R.string.daily_self_care_message_mjbad6)
      val daily_self_care_message_mjbad7 = StringResource(R.string.daily_self_care_message_mjbad7)
      val daily_self_care_message_mjbad8 = StringResource(R.string.daily_self_care_message_mjbad8)
      val daily_self_care_message_mjbad9 = StringResource(R.string.daily_self_care_message_mjbad9)
      val daily_self_care_message_mjbad10 = StringResource(R.string.daily_self_care_message_mjbad10)
      val daily_self_care_message_mjnotgood1 = StringResource(R.string.daily_self_care_message_mjnotgood1)
      val daily_self_care_message_mjnotgood2 = StringResource(R.string.daily_self_care_message_mjnotgood2)
      val daily_self_care_message_mjnotgood3 = StringResource(R.string.daily_self_care_message_mjnotgood3)
      val daily_self_care_message_mjnotgood4 = StringResource(R.string.daily_self_care_message_mjnotgood4)
      val daily_self_care_message_mjnotgood5 = StringResource(R.string.daily_self_care_message_mjnotgood5)
      val daily_self_care_message_mjnotgood6 = StringResource(R.string.daily_self_care_message_mjnotgood6)
      val daily_self_care_message_mjnotgood7 = StringResource(R.string.daily_self_care_message_mjnotgood7)
      val daily_self_care_message_mjnotgood8 = StringResource(R.string.daily_self_care_message_mjnotgood8)
      val daily_self_care_message_mjnotgood9 = StringResource(R.string.daily_self_care_message_mjnotgood9)
      val daily_self_care_message_mjnotgood10 = StringResource(R.string.daily_self_care_message_mjnotgood10)
      val daily_self_care_message_mjok1 = StringResource(R.string.daily_self_care_message_mjok1)
      val daily_self_care_message_mjok2 = StringResource(R.string.daily_self_care_message_mjok2)
      val daily_self_care_message_mjok3 = StringResource(R.string.daily_self_care_message_mjok3)
      val daily_self_care_message_mjok4 = StringResource(R.string.daily_self_care_message_mjok4)
      val daily_self_care_message_mjok5 = StringResource(R.string.daily_self_care_message_mjok5)
      val daily_self_care_message_mjok6 = StringResource(R.string.daily_self_care_message_mjok6)
      val daily_self_care_message_mjok7 = StringResource(R.string.daily_self_care_message_mjok7)
      val daily_self_care_message_mjok8 = StringResource(R.string.daily_self_care_message_mjok8)
      val daily_self_care_message_mjok9 = StringResource(R.string.daily_self_care_message_mjok9)
      val daily_self_care_message_mjok10 = StringResource(R.string.daily_self_care_message_mjok10)
      val daily_self_care_message_mjgood1 = StringResource(R.string.daily_self_care_message_mjgood1)
      val daily_self_care_message_mjgood2 = StringResource(R.string.daily_self_care_message_mjgood2)
      val daily_self_care_message_mjgood3 = StringResource(R.string.daily_self_care_message_mjgood3)
      val daily_self_care_message_mjgood4 = StringResource(R.string.daily_self_care_message_mjgood4)
      val daily_self_care_message_mjgood5 = StringResource(R.string.daily_self_care_message_mjgood5)
      val daily_self_care_message_mjgreat1 = StringResource(R.string.daily_self_care_message_mjgreat1)
      val daily_self_care_message_mjgreat2 = StringResource(R.string.daily_self_care_message_mjgreat2)
      val daily_self_care_message_mjgreat3 = StringResource(R.string.daily_self_care_message_mjgreat3)
      val daily_self_care_message_mjgreat4 = StringResource(R.string.daily_self_care_message_mjgreat4)
      val daily_self_care_message_mjgreat5 = StringResource(R.string.daily_self_care_message_mjgreat5)

      /**
       * This is the only key with the roundtables prefix in this container. It sits between the
       * daily messages and the booking summary block.
       */
      val roundtables_home_shelf_title =
          StringResource(R.string.roundtables_home_shelf_title)

        val session_booking_summary_title =
            StringResource(R.string.session_booking_summary_title)
        val session_booking_summary_subtitle =
            StringResource(R.string.session_booking_summary_subtitle)
        val session_booking_summary_expert_label =
            StringResource(R.string.session_booking_summary_expert_label)
        val session_booking_summary_schedule_label =
            StringResource(R.string.session_booking_summary_schedule_label)
        val session_booking_summary_edit_schedule_button_text =
            StringResource(R.string.session_booking_summary_edit_schedule_button_text)
        val session_booking_summary_request_session_button_text =
            StringResource(R.string.session_booking_summary_request_session_button_text)
        val session_booking_summary_interval_format =
            StringResource(R.string.session_booking_summary_interval_format)
        val session_booking_summary_time_format =
            StringResource(R.string.session_booking_summary_time_format)

        val session_booking_additional_criteria_option_female_expert =
            StringResource(R.string.session_booking_additional_criteria_option_female_expert)
        val session_booking_additional_criteria_option_male_expert =
            StringResource(R.string.session_booking_additional_criteria_option_male_expert)
        val session_booking_additional_criteria_option_lgbtqia =
            StringResource(R.string.session_booking_additional_criteria_option_lgbtqia)
        val session_booking_additional_criteria_option_person_of_color =
            StringResource(R.string.session_booking_additional_criteria_option_person_of_color)

        /**
         * Two section titles are declared here, separate from the subtitles and the answer options
         * that follow.
         */
        val session_booking_severity_score_section_title_how_often =
            StringResource(R.string.session_booking_severity_score_section_title_how_often)
        val session_booking_severity_score_section_title_in_relation =
            StringResource(R.string.session_booking_severity_score_section_title_in_relation)

        /**
         * Twelve subtitles follow, one for each topic from mental state to apathy. Each is its own
         * key, so rewording one leaves the others unchanged.
         */
        val session_booking_severity_score_mental_state_subtitle =
            StringResource(R.string.session_booking_severity_score_mental_state_subtitle)
        val session_booking_severity_score_mood_level_subtitle =
            StringResource(R.string.session_booking_severity_score_mood_level_subtitle)
        val session_booking_severity_score_relaxation_level_subtitle =
            StringResource(R.string.session_booking_severity_score_relaxation_level_subtitle)
        val session_booking_severity_score_energy_level_subtitle =
            StringResource(R.string.session_booking_severity_score_energy_level_subtitle)
        val session_booking_severity_score_sleep_level_subtitle =
            StringResource(R.string.session_booking_severity_score_sleep_level_subtitle)
        val session_booking_severity_score_motivation_level_subtitle =
            StringResource(R.string.session_booking_severity_score_motivation_level_subtitle)
        val session_booking_severity_score_physical_state_subtitle =
            StringResource(R.string.session_booking_severity_score_physical_state_subtitle)
        val session_booking_severity_score_stress_level_subtitle =
            StringResource(R.string.session_booking_severity_score_stress_level_subtitle)
        val session_booking_severity_score_anxiety_level_subtitle =
            StringResource(R.string.session_booking_severity_score_anxiety_level_subtitle)
        val session_booking_severity_score_worry_level_subtitle =
            StringResource(R.string.session_booking_severity_score_worry_level_subtitle)
        val session_booking_severity_score_depression_level_subtitle =
            StringResource(R.string.session_booking_severity_score_depression_level_subtitle)
        val session_booking_severity_score_apathy_level_subtitle =
            StringResource(R.string.session_booking_severity_score_apathy_level_subtitle)

        /**
         * The answer options are split into groups that share no key: five from very good to very
         * bad here, five from not at all to always, four from little to very strongly, six from
         * all of the time to at no time, and three from nearly every day to several days. Options
         * with similar wording in different groups are still distinct resources.
         */
        val session_booking_severity_score_option_very_good =
            StringResource(R.string.session_booking_severity_score_option_very_good)
        val session_booking_severity_score_option_rather_good =
            StringResource(R.string.session_booking_severity_score_option_rather_good)
        val session_booking_severity_score_option_so_so =
            StringResource(R.string.session_booking_severity_score_option_so_so)
        val session_booking_severity_score_option_rather_bad =
            StringResource(R.string.session_booking_severity_score_option_rather_bad)
        val session_booking_severity_score_option_very_bad =
            StringResource(R.string.session_booking_severity_score_option_very_bad)

        val session_booking_severity_score_option_not_at_all =
            StringResource(R.string.session_booking_severity_score_option_not_at_all)
        val session_booking_severity_score_option_rarely =
            StringResource(R.string.session_booking_severity_score_option_rarely)
        val session_booking_severity_score_option_sometimes =
            StringResource(R.string.session_booking_severity_score_option_sometimes)
        val session_booking_severity_score_option_frequently =
            StringResource(R.string.session_booking_severity_score_option_frequently)
        val session_booking_severity_score_option_always =
            StringResource(R.string.session_booking_severity_score_option_always)

        val session_booking_severity_score_option_little =
            StringResource(R.string.session_booking_severity_score_option_little)
        val session_booking_severity_score_option_medium =
            StringResource(R.string.session_booking_severity_score_option_medium)
        val session_booking_severity_score_option_strongly =
            StringResource(R.string.session_booking_severity_score_option_strongly)
        val session_booking_severity_score_option_very_strongly =
            StringResource(R.string.session_booking_severity_score_option_very_strongly)

        val session_booking_severity_score_option_all_of_the_time =
            StringResource(R.string.session_booking_severity_score_option_all_of_the_time)
        val session_booking_severity_score_option_most_of_the_time =
            StringResource(R.string.session_booking_severity_score_option_most_of_the_time)
        val session_booking_severity_score_option_more_than_half_of_the_time =
            StringResource(R.string.session_booking_severity_score_option_more_than_half_of_the_time)
        val session_booking_severity_score_option_less_than_half_of_the_time =
            StringResource(R.string.session_booking_severity_score_option_less_than_half_of_the_time)
        val session_booking_severity_score_option_some_of_the_time =
            StringResource(R.string.session_booking_severity_score_option_some_of_the_time)
        val session_booking_severity_score_option_at_no_time =
            StringResource(R.string.session_booking_severity_score_option_at_no_time)

        val session_booking_severity_score_option_nearly_every_day =
            StringResource(R.string.session_booking_severity_score_option_nearly_every_day)
        val session_booking_severity_score_option_more_than_half_of_the_days =
            StringResource(R.string.session_booking_severity_score_option_more_than_half_of_the_days)
        val session_booking_severity_score_option_several_days =
            StringResource(R.string.session_booking_severity_score_option_several_days)

        val session_booking_severity_score_continue_button_text =
            StringResource(R.string.session_booking_severity_score_continue_button_text)

        /**
         * The word summary here is a suffix rather than the session_booking_summary_ prefix used
         * by the block above, so a search by that prefix misses this key.
         */
        val session_booking_day_format_summary =
            StringResource(R.string.session_booking_day_format_summary)

        val session_booking_change_expert_reason_title =
            StringResource(R.string.session_booking_change_expert_reason_title)
        val session_booking_change_expert_reason_subtitle =
            StringResource(R.string.session_booking_change_expert_reason_subtitle)
        val session_booking_change_expert_reason_option_not_suitable =
            StringResource(R.string.session_booking_change_expert_reason_option_not_suitable)
        val session_booking_change_expert_reason_option_no_help_with_my_topic =
            StringResource(R.string.session_booking_change_expert_reason_option_no_help_with_my_topic)
        val session_booking_change_expert_reason_option_new_topics =
            StringResource(R.string.session_booking_change_expert_reason_option_new_topics)
        val session_booking_change_expert_reason_option_something_else =
            StringResource(R.string.session_booking_change_expert_reason_option_something_else)
        /**
         * The placeholder is a separate resource from the something else option it follows, not
         * part of that option's text.
         */
        val session_booking_change_expert_reason_something_else_thoughts_placeholder =
            StringResource(R.string.session_booking_change_expert_reason_something_else_thoughts_placeholder)
        val session_booking_change_expert_reason_button_text =
            StringResource(R.string.session_booking_change_expert_reason_button_text)

        /**
         * The first key uses the settings_items_ prefix while the other three use settings_ai_, so
         * these four keys do not share a single prefix.
         */
        val settings_items_ai =
          StringResource(R.string.settings_items_ai)
        val settings_ai_title =
          StringResource(R.string.settings_ai_title)
        val settings_ai_section_mood_journal =
          StringResource(R.string.settings_ai_section_mood_journal)
        val settings_ai_opt_in_switch_text =
          StringResource(R.string.settings_ai_opt_in_switch_text)
    }
}
