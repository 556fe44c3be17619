package com.evleno.app.shared

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Callers reach every entry through SharedRes.strings.<name>; the outer object only groups
 * resource containers.
 */
object SharedRes {
    /**
     * This implements moko-resources' ResourceContainer of StringResource, so shared code passes
     * StringResource values instead of raw Android ids. R has no import, so it resolves only in
     * package com.evleno.app.shared; moving this file to another package breaks every
     * reference below. Being a Kotlin object, all properties are set together on first access to
     * strings. Each one stores only an Int id, so no text is read until a StringResource is
     * resolved.
     */
    object strings : ResourceContainer<StringResource> {

        /**
         * Each property name repeats its resource id exactly. If an id is removed from the string
         * resources, this reference no longer compiles, so deleting a string means deleting its
         * property too.
         */
        val questionnaire_session_sub_focus_work_option_new_position = StringResource(R.string.questionnaire_session_sub_focus_work_option_new_position)
        val questionnaire_session_sub_focus_work_option_next_career = StringResource(R.string.questionnaire_session_sub_focus_work_option_next_career)
        /**
         * The title, subtitle and the three options after them form one question. Adding an option
         * needs both a new string resource and a new property here.
         */
        val questionnaire_session_sub_focus_work_and_stress_title = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_title)
        val questionnaire_session_sub_focus_work_and_stress_subtitle = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_subtitle)
        val questionnaire_session_sub_focus_work_and_stress_option_environment = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_option_environment)
        val questionnaire_session_sub_focus_work_and_stress_option_personal = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_option_personal)
        val questionnaire_session_sub_focus_work_and_stress_option_both = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_option_both)

        // general content
        val content_type_tools = StringResource(R.string.content_type_tools)
        /**
         * Content-type labels have separate ids for each place they appear (card tag, subpage,
         * shelf, navigation, filtering pill). A wording change in one place leaves the others as
         * they are.
         */
        val content_type_modules = StringResource(R.string.content_type_modules)
        val content_type_meditations = StringResource(R.string.content_type_meditations)
        val content_type_programs = StringResource(R.string.content_type_programs)

        val content_card_tag_lesson = StringResource(R.string.content_card_tag_lesson)
        val content_card_tag_reflection = StringResource(R.string.content_card_tag_reflection)
        val content_card_tag_meditation = StringResource(R.string.content_card_tag_meditation)
        val content_card_tag_daily_meditation = StringResource(R.string.content_card_tag_daily_meditation)
        val content_card_tag_program = StringResource(R.string.content_card_tag_program)

        val content_type_subpage_lesson_title = StringResource(R.string.content_type_subpage_lesson_title)
        val content_type_subpage_reflection_title = StringResource(R.string.content_type_subpage_reflection_title)
        val content_type_subpage_meditation_title = StringResource(R.string.content_type_subpage_meditation_title)

        val content_type_subpage_lesson_description = StringResource(R.string.content_type_subpage_lesson_description)
        val content_type_subpage_reflection_description = StringResource(R.string.content_type_subpage_reflection_description)
        val content_type_subpage_meditation_description = StringResource(R.string.content_type_subpage_meditation_description)

        val content_type_shelf_lesson_title = StringResource(R.string.content_type_shelf_lesson_title)
        val content_type_shelf_reflection_title = StringResource(R.string.content_type_shelf_reflection_title)
        val content_type_shelf_meditation_title = StringResource(R.string.content_type_shelf_meditation_title)
        val content_type_shelf_program_title = StringResource(R.string.content_type_shelf_program_title)

        val content_type_navigation_lesson = StringResource(R.string.content_type_navigation_lesson)
        val content_type_navigation_reflection = StringResource(R.string.content_type_navigation_reflection)
        val content_type_navigation_meditation = StringResource(R.string.content_type_navigation_meditation)

        val content_type_filtering_pill_lesson = StringResource(R.string.content_type_filtering_pill_lesson)
        /**
         * Roundtables appears only among the filtering pills. The other content-type groups cover
         * lesson, reflection and meditation, and the shelf group adds program.
         */
        val content_type_filtering_pill_roundtables = StringResource(R.string.content_type_filtering_pill_roundtables)
        val content_type_filtering_pill_reflection = StringResource(R.string.content_type_filtering_pill_reflection)
        val content_type_filtering_pill_meditation = StringResource(R.string.content_type_filtering_pill_meditation)

        val content_type_program_overview_lessons = StringResource(R.string.content_type_program_overview_lessons)
        val content_type_start_lesson = StringResource(R.string.content_type_start_lesson)
        val content_type_finish_lesson = StringResource(R.string.content_type_finish_lesson)

        /**
         * These two lesson-number ids are independent resources, so editing one translation never
         * changes the other.
         */
        val content_lesson_number = StringResource(R.string.content_lesson_number)
        val content_lesson_number_viceversa = StringResource(R.string.content_lesson_number_viceversa)

        /**
         * The name marks a format string. Its placeholders live in the string resource, not here,
         * so callers must pass arguments that match that resource's placeholders.
         */
        val content_card_duration_tag_format = StringResource(R.string.content_card_duration_tag_format)

        val content_complete_lesson = StringResource(R.string.content_complete_lesson)
        val content_complete_lesson_meditation = StringResource(R.string.content_complete_lesson_meditation)

        /**
         * The title, text and accept-button strings for the health consent dialog are separate
         * ids, so each can be translated on its own.
         */
        val content_health_consent_dialog_title = StringResource(R.string.content_health_consent_dialog_title)
        val content_health_consent_dialog_text = StringResource(R.string.content_health_consent_dialog_text)
        val content_health_consent_dialog_button_accept = StringResource(R.string.content_health_consent_dialog_button_accept)

        // onboarding page
        val onboarding_content_info = StringResource(R.string.onboarding_content_info)

        // reflection and meditation exercises feedback
        val reflections_exercise_feedback_message_header = StringResource(R.string.reflections_exercise_feedback_message_header)
        /**
         * Reflections and meditations each have their own header and subheader id. Use the entry
         * that matches the exercise type, because the pairs do not share text.
         */
        val meditations_exercise_feedback_message_header = StringResource(R.string.meditations_exercise_feedback_message_header)
        val reflections_exercise_feedback_message_subheader = StringResource(R.string.reflections_exercise_feedback_message_subheader)
        val meditations_exercise_feedback_message_subheader = StringResource(R.string.meditations_exercise_feedback_message_subheader)

        // exercise history
        val exercise_history_time_format = StringResource(R.string.exercise_history_time_format)
        /**
         * Like the duration tag, both of these are format strings whose patterns come from the
         * resource. Locales can order date and time parts differently without any code change.
         */
        val exercise_history_date_format = StringResource(R.string.exercise_history_date_format)
        val exercise_history = StringResource(R.string.exercise_history)
        val exercise_history_empty = StringResource(R.string.exercise_history_empty)
        val exercise_history_privacy = StringResource(R.string.exercise_history_privacy)
        /**
         * This is the label for an exercise entry that has no recorded answer. It is separate from
         * exercise_history_empty, which covers a history with no entries.
         */
        val exercise_history_no_answer = StringResource(R.string.exercise_history_no_answer)

        // after session uplift
        val after_session_uplift_title_1 = StringResource(R.string.after_session_uplift_title_1)
        /**
         * The numeric suffixes on the title ids are part of the names. Declaration order here does
         * not set display order.
         */
        val after_session_uplift_subtitle = StringResource(R.string.after_session_uplift_subtitle)
        val after_session_uplift_title_2 = StringResource(R.string.after_session_uplift_title_2)
        val after_session_uplift_button_header = StringResource(R.string.after_session_uplift_button_header)
        val after_session_uplift_button_text = StringResource(R.string.after_session_uplift_button_text)
        val after_session_uplift_title_3 = StringResource(R.string.after_session_uplift_title_3)
        val after_session_uplift_card_mood_title = StringResource(R.string.after_session_uplift_card_mood_title)
        val after_session_uplift_card_mood_subtitle = StringResource(R.string.after_session_uplift_card_mood_subtitle)
        val after_session_uplift_card_meditation_title = StringResource(R.string.after_session_uplift_card_meditation_title)
        val after_session_uplift_card_meditation_subtitle = StringResource(R.string.after_session_uplift_card_meditation_subtitle)
        val after_session_uplift_card_tool_title = StringResource(R.string.after_session_uplift_card_tool_title)
        val after_session_uplift_card_tool_subtitle = StringResource(R.string.after_session_uplift_card_tool_subtitle)

        // expert language options
        val expert_language_german = StringResource(R.string.expert_language_german)
        /**
         * The expert list has 42 entries and the questionnaire list has 41. Persian appears only
         * in the expert list, so the two lists do not map one to one. The first 18 names use the
         * prefix expert_language_ and the rest use expert_language_option_. Lookups by name must
         * use the exact prefix.
         */
        val expert_language_english = StringResource(R.string.expert_language_english)
        val expert_language_spanish = StringResource(R.string.expert_language_spanish)
        val expert_language_french = StringResource(R.string.expert_language_french)
        val expert_language_italian = StringResource(R.string.expert_language_italian)
        val expert_language_turkish = StringResource(R.string.expert_language_turkish)
        val expert_language_dutch = StringResource(R.string.expert_language_dutch)
        val expert_language_greek = StringResource(R.string.expert_language_greek)
        val expert_language_russian = StringResource(R.string.expert_language_russian)
        /**
         * Persian has no counterpart among the questionnaire language options.
         */
        val expert_language_persian = StringResource(R.string.expert_language_persian)
        val expert_language_arabic = StringResource(R.string.expert_language_arabic)
        val expert_language_croatian = StringResource(R.string.expert_language_croatian)
        val expert_language_czech = StringResource(R.string.expert_language_czech)
        val expert_language_ukrainian = StringResource(R.string.expert_language_ukrainian)
        val expert_language_norwegian = StringResource(R.string.expert_language_norwegian)
        val expert_language_polish = StringResource(R.string.expert_language_polish)
        val expert_language_portuguese = StringResource(R.string.expert_language_portuguese)
        val expert_language_swiss_german = StringResource(R.string.expert_language_swiss_german)
        /**
         * From here to the end of this group, every name carries the option infix.
         */
        val expert_language_option_luxembourgish = StringResource(R.string.expert_language_option_luxembourgish)
        val expert_language_option_serbian = StringResource(R.string.expert_language_option_serbian)
        val expert_language_option_bosnian = StringResource(R.string.expert_language_option_bosnian)
        val expert_language_option_slovak = StringResource(R.string.expert_language_option_slovak)
        val expert_language_option_hindi = StringResource(R.string.expert_language_option_hindi)
        val expert_language_option_nepali = StringResource(R.string.expert_language_option_nepali)
        val expert_language_option_finnish = StringResource(R.string.expert_language_option_finnish)
        val expert_language_option_mandarin_chinese = StringResource(R.string.expert_language_option_mandarin_chinese)
        val expert_language_option_romanian = StringResource(R.string.expert_language_option_romanian)
        val expert_language_option_latvian = StringResource(R.string.expert_language_option_latvian)
        val expert_language_option_japanese = StringResource(R.string.expert_language_option_japanese)
        val expert_language_option_cantonese = StringResource(R.string.expert_language_option_cantonese)
        val expert_language_option_danish = StringResource(R.string.expert_language_option_danish)
        val expert_language_option_swedish = StringResource(R.string.expert_language_option_swedish)
        val expert_language_option_vietnamese = StringResource(R.string.expert_language_option_vietnamese)
        val expert_language_option_hungarian = StringResource(R.string.expert_language_option_hungarian)
        val expert_language_option_korean = StringResource(R.string.expert_language_option_korean)
        val expert_language_option_bulgarian = StringResource(R.string.expert_language_option_bulgarian)
        val expert_language_option_hebrew = StringResource(R.string.expert_language_option_hebrew)
        /**
         * Swiss German and Austrian German have their own entries, separate from
         * expert_language_german.
         */
        val expert_language_option_german_austria = StringResource(R.string.expert_language_option_german_austria)
        val expert_language_option_malay = StringResource(R.string.expert_language_option_malay)
        val expert_language_option_lithuanian = StringResource(R.string.expert_language_option_lithuanian)
        val expert_language_option_cebuano = StringResource(R.string.expert_language_option_cebuano)
        val expert_language_option_maltese = StringResource(R.string.expert_language_option_maltese)

        // questionnaire language options
        val questionnaire_language_option_german = StringResource(R.string.questionnaire_language_option_german)
        /**
         * These ids are separate from the expert ones, so one language can have different wording
         * in each list. Declaration order also differs from the expert list; Dutch, for example,
         * comes after Ukrainian here.
         */
        val questionnaire_language_option_english = StringResource(R.string.questionnaire_language_option_english)
        val questionnaire_language_option_spanish = StringResource(R.string.questionnaire_language_option_spanish)
        val questionnaire_language_option_french = StringResource(R.string.questionnaire_language_option_french)
        val questionnaire_language_option_italian = StringResource(R.string.questionnaire_language_option_italian)
        val questionnaire_language_option_turkish = StringResource(R.string.questionnaire_language_option_turkish)
        val questionnaire_language_option_greek = StringResource(R.string.questionnaire_language_option_greek)
        val questionnaire_language_option_russian = StringResource(R.string.questionnaire_language_option_russian)
        val questionnaire_language_option_arabic = StringResource(R.string.questionnaire_language_option_arabic)
        val questionnaire_language_option_croatian = StringResource(R.string.questionnaire_language_option_croatian)
        val questionnaire_language_option_czech = StringResource(R.string.questionnaire_language_option_czech)
        val questionnaire_language_option_ukrainian = StringResource(R.string.questionnaire_language_option_ukrainian)
        val questionnaire_language_option_dutch = StringResource(R.string.questionnaire_language_option_dutch)
        val questionnaire_language_option_norwegian = StringResource(R.string.questionnaire_language_option_norwegian)
        val questionnaire_language_option_polish = StringResource(R.string.questionnaire_language_option_polish)
        val questionnaire_language_option_portuguese = StringResource(R.string.questionnaire_language_option_portuguese)
        /**
         * Swiss German and Austrian German are separate options here too, not variants of the
         * German entry.
         */
        val questionnaire_language_option_swiss_german = StringResource(R.string.questionnaire_language_option_swiss_german)
        val questionnaire_language_option_luxembourgish = StringResource(R.string.questionnaire_language_option_luxembourgish)
        val questionnaire_language_option_serbian = StringResource(R.string.questionnaire_language_option_serbian)
        val questionnaire_language_option_bosnian = StringResource(R.string.questionnaire_language_option_bosnian)
        val questionnaire_language_option_slovak = StringResource(R.string.questionnaire_language_option_slovak)
        val questionnaire_language_option_hindi = StringResource(R.string.questionnaire_language_option_hindi)
        val questionnaire_language_option_nepali = StringResource(R.string.questionnaire_language_option_nepali)
        val questionnaire_language_option_mandarin_chinese = StringResource(R.string.questionnaire_language_option_mandarin_chinese)
        val questionnaire_language_option_finnish = StringResource(R.string.questionnaire_language_option_finnish)
        val questionnaire_language_option_romanian = StringResource(R.string.questionnaire_language_option_romanian)
        val questionnaire_language_option_latvian = StringResource(R.string.questionnaire_language_option_latvian)
        val questionnaire_language_option_japanese = StringResource(R.string.questionnaire_language_option_japanese)
        val questionnaire_language_option_cantonese = StringResource(R.string.questionnaire_language_option_cantonese)
        val questionnaire_language_option_danish = StringResource(R.string.questionnaire_language_option_danish)
        val questionnaire_language_option_swedish = StringResource(R.string.questionnaire_language_option_swedish)
        val questionnaire_language_option_vietnamese = StringResource(R.string.questionnaire_language_option_vietnamese)
        val questionnaire_language_option_hungarian = StringResource(R.string.questionnaire_language_option_hungarian)
        val questionnaire_language_option_korean = StringResource(R.string.questionnaire_language_option_korean)
        val questionnaire_language_option_bulgarian = StringResource(R.string.questionnaire_language_option_bulgarian)
        val questionnaire_language_option_hebrew = StringResource(R.string.questionnaire_language_option_hebrew)
        val questionnaire_language_option_german_austria = StringResource(R.string.questionnaire_language_option_german_austria)
        val questionnaire_language_option_malay = StringResource(R.string.questionnaire_language_option_malay)
        val questionnaire_language_option_lithuanian = StringResource(R.string.questionnaire_language_option_lithuanian)
        val questionnaire_language_option_cebuano = StringResource(R.string.questionnaire_language_option_cebuano)
        val questionnaire_language_option_maltese = StringResource(R.string.questionnaire_language_option_maltese)

        // mood labels
        val mood_area_title = StringResource(R.string.mood_area_title)
        /**
         * mood_area_title is followed by 15 area labels, with mood_area_other last as the
         * catch-all.
         */
        val mood_area_social_life = StringResource(R.string.mood_area_social_life)
        val mood_area_work = StringResource(R.string.mood_area_work)
        val mood_area_romantic_relationships = StringResource(R.string.mood_area_romantic_relationships)
        val mood_area_food = StringResource(R.string.mood_area_food)
        val mood_area_sleep = StringResource(R.string.mood_area_sleep)
        val mood_area_exercise = StringResource(R.string.mood_area_exercise)
        val mood_area_hobbies = StringResource(R.string.mood_area_hobbies)
        val mood_area_family = StringResource(R.string.mood_area_family)
        val mood_area_spirituality = StringResource(R.string.mood_area_spirituality)
        val mood_area_learning = StringResource(R.string.mood_area_learning)
        val mood_area_news = StringResource(R.string.mood_area_news)
        val mood_area_finances = StringResource(R.string.mood_area_finances)
        val mood_area_holidays = StringResource(R.string.mood_area_holidays)
        val mood_area_social_media = StringResource(R.string.mood_area_social_media)
        /**
         * This catch-all label is separate from mood_emotion_feeling_other, so the two can be
         * worded differently.
         */
        val mood_area_other = StringResource(R.string.mood_area_other)

        /**
         * The title is followed by 30 feeling labels, ending with mood_emotion_feeling_other.
         */
        val mood_emotion_title = StringResource(R.string.mood_emotion_title)
        /**
         * Each feeling is its own id. Adding a feeling needs a string resource, a property here,
         * and a translation in every locale the resources provide.
         */
        val mood_emotion_feeling_excited = StringResource(R.string.mood_emotion_feeling_excited)
        val mood_emotion_feeling_energetic = StringResource(R.string.mood_emotion_feeling_energetic)
        val mood_emotion_feeling_motivated = StringResource(R.string.mood_emotion_feeling_motivated)
        val mood_emotion_feeling_grateful = StringResource(R.string.mood_emotion_feeling_grateful)
        val mood_emotion_feeling_loved = StringResource(R.string.mood_emotion_feeling_loved)
        val mood_emotion_feeling_confident = StringResource(R.string.mood_emotion_feeling_confident)
        val mood_emotion_feeling_content = StringResource(R.string.mood_emotion_feeling_content)
        val mood_emotion_feeling_proud = StringResource(R.string.mood_emotion_feeling_proud)
        val mood_emotion_feeling_hopeful = StringResource(R.string.mood_emotion_feeling_hopeful)
        val mood_emotion_feeling_calm = StringResource(R.string.mood_emotion_feeling_calm)
        val mood_emotion_feeling_relieved = StringResource(R.string.mood_emotion_feeling_relieved)
        val mood_emotion_feeling_inspired = StringResource(R.string.mood_emotion_feeling_inspired)
        val mood_emotion_feeling_indifferent = StringResource(R.string.mood_emotion_feeling_indifferent)
        val mood_emotion_feeling_bored = StringResource(R.string.mood_emotion_feeling_bored)
        val mood_emotion_feeling_busy = StringResource(R.string.mood_emotion_feeling_busy)
        val mood_emotion_feeling_tired = StringResource(R.string.mood_emotion_feeling_tired)
        val mood_emotion_feeling_anxious = StringResource(R.string.mood_emotion_feeling_anxious)
        val mood_emotion_feeling_worried = StringResource(R.string.mood_emotion_feeling_worried)
        val mood_emotion_feeling_stressed = StringResource(R.string.mood_emotion_feeling_stressed)
        val mood_emotion_feeling_self_conscious = StringResource(R.string.mood_emotion_feeling_self_conscious)
        val mood_emotion_feeling_deflated = StringResource(R.string.mood_emotion_feeling_deflated)
        val mood_emotion_feeling_frustrated = StringResource(R.string.mood_emotion_feeling_frustrated)
        val mood_emotion_feeling_moody = StringResource(R.string.mood_emotion_feeling_moody)
        val mood_emotion_feeling_lonely = StringResource(R.string.mood_emotion_feeling_lonely)
        val mood_emotion_feeling_angry = StringResource(R.string.mood_emotion_feeling_angry)
        val mood_emotion_feeling_sad = StringResource(R.string.mood_emotion_feeling_sad)
        val mood_emotion_feeling_jealous = StringResource(R.string.mood_emotion_feeling_jealous)
        val mood_emotion_feeling_hurt = StringResource(R.string.mood_emotion_feeling_hurt)
        val mood_emotion_feeling_empty = StringResource(R.string.mood_emotion_feeling_empty)
        /**
         * This catch-all closes the emotion group and is independent of mood_area_other.
         */
        val mood_emotion_feeling_other = StringResource(R.string.mood_emotion_feeling_other)
    }
}
