package com.evleno.app.shared

import dev.icerock.moko.resources.AssetResource
import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.FileResource
import dev.icerock.moko.resources.FontResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

// Groups the shared resource containers for assets, colors, files, fonts, images,
// plurals and strings.
public object SharedRes {
  /**
   * Each entry holds only an Android string id and no text. The text is looked up when it is
   * shown, from the current configuration's locale folders, with the default folder as fallback.
   * So these values stay valid across locale changes and never need rebuilding.
   */
  public object strings : ResourceContainer<StringResource> {
    /**
     * Kotlin builds an object on first access, and JVM class initialization makes that
     * thread-safe. Touching any one property here constructs every entry in strings, each
     * resolving its R.string field at that moment.
     */
    public val current_locale: StringResource =
        StringResource(R.string.current_locale)

    /**
     * This title and its _default entry below are two separate resources. Nothing in this file
     * chooses between them.
     */
    public val home_header_title: StringResource =
        StringResource(R.string.home_header_title)

    public val home_header_title_default: StringResource =
        StringResource(R.string.home_header_title_default)

    /**
     * The names in this group are spelled as they stand and must match their R.string fields
     * exactly. Correcting a spelling here alone breaks compilation, and correcting it in both
     * places breaks callers.
     */
    public val singin_button_text: StringResource =
        StringResource(R.string.singin_button_text)

    public val singin_username_label: StringResource =
        StringResource(R.string.singin_username_label)

    public val singin_password_label: StringResource =
        StringResource(R.string.singin_password_label)

    public val singin_password_error_message: StringResource =
        StringResource(R.string.singin_password_error_message)

    public val user_details_logout_button_text: StringResource =
        StringResource(R.string.user_details_logout_button_text)

    public val welcome_title_label_text: StringResource =
        StringResource(R.string.welcome_title_label_text)

    public val welcome_subtitle_label_text: StringResource =
        StringResource(R.string.welcome_subtitle_label_text)

    /**
     * This entry is spelled as it stands, and the property name and the R.string field must keep
     * the same spelling.
     */
    public val welcom_login_button_text: StringResource =
        StringResource(R.string.welcom_login_button_text)

    public val welcome_signup_header: StringResource =
        StringResource(R.string.welcome_signup_header)

    public val welcome_signup_button_text: StringResource =
        StringResource(R.string.welcome_signup_button_text)

    /**
     * This entry and version_not_supported_button_text below are spelled differently. Each must
     * match its own R.string field exactly.
     */
    public val version_not_suppoted_text: StringResource =
        StringResource(R.string.version_not_suppoted_text)

    public val version_not_supported_button_text: StringResource =
        StringResource(R.string.version_not_supported_button_text)

    public val login_title_label_text: StringResource =
        StringResource(R.string.login_title_label_text)

    public val login_email_hint: StringResource =
        StringResource(R.string.login_email_hint)

    public val login_email_label: StringResource =
        StringResource(R.string.login_email_label)

    public val login_password_hint: StringResource =
        StringResource(R.string.login_password_hint)

    public val login_password_label: StringResource =
        StringResource(R.string.login_password_label)

    public val login_forgot_password_button_text: StringResource =
        StringResource(R.string.login_forgot_password_button_text)

    public val login_login_button_text: StringResource =
        StringResource(R.string.login_login_button_text)

    /**
     * privacy_tag is declared on one line but is otherwise like every other entry. It still needs
     * its own R.string field.
     */
    public val privacy_tag: StringResource = StringResource(R.string.privacy_tag)

    public val privacy_title_text: StringResource =
        StringResource(R.string.privacy_title_text)

    public val privacy_subtitle_text: StringResource =
        StringResource(R.string.privacy_subtitle_text)

    public val privacy_continue_button_text: StringResource =
        StringResource(R.string.privacy_continue_button_text)

    public val sign_up_title_label: StringResource =
        StringResource(R.string.sign_up_title_label)

    public val sign_up_name_name_title_label: StringResource =
        StringResource(R.string.sign_up_name_name_title_label)

    public val sign_up_name_label: StringResource =
        StringResource(R.string.sign_up_name_label)

    public val sign_up_name_hint: StringResource =
        StringResource(R.string.sign_up_name_hint)

    public val sign_up_name_continue_button_text: StringResource =
        StringResource(R.string.sign_up_name_continue_button_text)

    public val sign_up_email_and_password_title_label: StringResource =
        StringResource(R.string.sign_up_email_and_password_title_label)

    public val sign_up_email_label: StringResource =
        StringResource(R.string.sign_up_email_label)

    public val sign_up_email_hint: StringResource =
        StringResource(R.string.sign_up_email_hint)

    public val sign_up_password_label: StringResource =
        StringResource(R.string.sign_up_password_label)

    public val sign_up_password_hint: StringResource =
        StringResource(R.string.sign_up_password_hint)

    public val sign_up_password_info: StringResource =
        StringResource(R.string.sign_up_password_info)

    public val sign_up_confirm_password_label: StringResource =
        StringResource(R.string.sign_up_confirm_password_label)

    public val sign_up_confirm_password_hint: StringResource =
        StringResource(R.string.sign_up_confirm_password_hint)

    public val sign_up_send_updates_checkbox_label: StringResource =
        StringResource(R.string.sign_up_send_updates_checkbox_label)

    public val sign_up_id_checkbox_label: StringResource =
        StringResource(R.string.sign_up_id_checkbox_label)

    public val sign_up_id_label: StringResource =
        StringResource(R.string.sign_up_id_label)

    public val sign_up_id_hint: StringResource =
        StringResource(R.string.sign_up_id_hint)

    public val sign_up_sign_up_button_text: StringResource =
        StringResource(R.string.sign_up_sign_up_button_text)

    /**
     * These entries hold only message text. Nothing in this file checks spaces, digits or matching
     * passwords, so editing the text does not change which input gets rejected.
     */
    public val sign_up_validation_error_new_name_no_spaces: StringResource =
        StringResource(R.string.sign_up_validation_error_new_name_no_spaces)

    public val sign_up_validation_error_email_no_spaces: StringResource =
        StringResource(R.string.sign_up_validation_error_email_no_spaces)

    public val sign_up_validation_error_password_no_spaces: StringResource =
        StringResource(R.string.sign_up_validation_error_password_no_spaces)

    public val sign_up_validation_error_passwords_dont_match: StringResource =
        StringResource(R.string.sign_up_validation_error_passwords_dont_match)

    public val sign_up_validation_error_confirmed_password_no_spaces: StringResource =
        StringResource(R.string.sign_up_validation_error_confirmed_password_no_spaces)

    public val sign_up_validation_error_code_only_digits: StringResource =
        StringResource(R.string.sign_up_validation_error_code_only_digits)

    public val sign_up_confirm_email_description: StringResource =
        StringResource(R.string.sign_up_confirm_email_description)

    public val sign_up_confirm_email_code_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_code_text)

    public val sign_up_confirm_email_button_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_button_text)

    public val sign_up_resend_code_button_text: StringResource =
        StringResource(R.string.sign_up_resend_code_button_text)

    /**
     * This entry is spelled as it stands to match its R.string field. It is separate from
     * forgot_password_code_sent_success_message, so the two messages are edited independently.
     */
    public val sign_up_resend_code_successfull: StringResource =
        StringResource(R.string.sign_up_resend_code_successfull)

    public val sign_up_confirm_email_title_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_title_text)

    public val sign_up_confirm_email_subtitle_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_subtitle_text)

    public val sign_up_confirm_email_code_label_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_code_label_text)

    public val sign_up_confirm_email_confirm_button_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_confirm_button_text)

    public val sign_up_confirm_email_resend_label_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_resend_label_text)

    public val sign_up_confirm_email_resend_button_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_resend_button_text)

    /**
     * Each password check has its own entry, including min_8. The minimum length is written into
     * that text, so it changes only when the text is edited, not when a limit in code changes.
     */
    public val password_check_one_uppercase: StringResource =
        StringResource(R.string.password_check_one_uppercase)

    public val password_check_one_lowercase: StringResource =
        StringResource(R.string.password_check_one_lowercase)

    public val password_check_one_special: StringResource =
        StringResource(R.string.password_check_one_special)

    public val password_check_min_8: StringResource =
        StringResource(R.string.password_check_min_8)

    public val password_check_one_number: StringResource =
        StringResource(R.string.password_check_one_number)

    public val password_check_all_good: StringResource =
        StringResource(R.string.password_check_all_good)

    public val forgot_password_title_label: StringResource =
        StringResource(R.string.forgot_password_title_label)

    public val forgot_password_description_text: StringResource =
        StringResource(R.string.forgot_password_description_text)

    /**
     * The _forced entries are separate resources from the plain title and description above. Each
     * pair is translated and edited on its own.
     */
    public val forgot_password_title_label_forced: StringResource =
        StringResource(R.string.forgot_password_title_label_forced)

    public val forgot_password_description_text_forced: StringResource =
        StringResource(R.string.forgot_password_description_text_forced)

    public val forgot_password__email_label: StringResource =
        StringResource(R.string.forgot_password__email_label)

    public val forgot_password_email_hint: StringResource =
        StringResource(R.string.forgot_password_email_hint)

    public val forgot_password_verification_code_title: StringResource =
        StringResource(R.string.forgot_password_verification_code_title)

    public val forgot_password_verification_code_description: StringResource =
        StringResource(R.string.forgot_password_verification_code_description)

    public val forgot_password_verification_code_code_label: StringResource =
        StringResource(R.string.forgot_password_verification_code_code_label)

    public val forgot_password_verification_code_code_hint: StringResource =
        StringResource(R.string.forgot_password_verification_code_code_hint)

    public val forgot_password_verification_code_password_label: StringResource =
        StringResource(R.string.forgot_password_verification_code_password_label)

    public val forgot_password_verification_code_password_hint: StringResource =
        StringResource(R.string.forgot_password_verification_code_password_hint)

    public val forgot_password_verification_code_repeat_password_label: StringResource =
        StringResource(R.string.forgot_password_verification_code_repeat_password_label)

    public val forgot_password_verification_code_repeat_password_hint: StringResource =
        StringResource(R.string.forgot_password_verification_code_repeat_password_hint)

    public val forgot_password_confirm_password_hint: StringResource =
        StringResource(R.string.forgot_password_confirm_password_hint)

    public val forgot_password_signup_label_text: StringResource =
        StringResource(R.string.forgot_password_signup_label_text)

    public val forgot_password_send_button_text: StringResource =
        StringResource(R.string.forgot_password_send_button_text)

    public val forgot_password_confirm_reset_button_text: StringResource =
        StringResource(R.string.forgot_password_confirm_reset_button_text)

    public val forgot_password_code_sent_success_message: StringResource =
        StringResource(R.string.forgot_password_code_sent_success_message)

    /**
     * These messages are separate entries from the sign-up ones, even where a name repeats, as
     * with passwords_dont_match. Changing one flow's text leaves the other flow's text untouched.
     */
    public val forgot_password_validation_error_new_code_no_spaces: StringResource =
        StringResource(R.string.forgot_password_validation_error_new_code_no_spaces)

    public val forgot_password_validation_error_new_password_no_spaces: StringResource =
        StringResource(R.string.forgot_password_validation_error_new_password_no_spaces)

    public val forgot_password_validation_error_passwords_dont_match: StringResource =
        StringResource(R.string.forgot_password_validation_error_passwords_dont_match)

    public val forgot_password_validation_error_confirmed_password_no_spaces: StringResource =
        StringResource(R.string.forgot_password_validation_error_confirmed_password_no_spaces)

    public val forgot_password_validation_error_email_no_spaces: StringResource =
        StringResource(R.string.forgot_password_validation_error_email_no_spaces)

    /**
     * Back and continue are declared as their own onboarding entries, separate from
     * on_boarding_focus_button_continue. Editing one button's text leaves the others unchanged.
     */
    public val on_boarding_goals_title: StringResource =
        StringResource(R.string.on_boarding_goals_title)

    public val on_boarding_goals_option_one_to_one: StringResource =
        StringResource(R.string.on_boarding_goals_option_one_to_one)

    public val on_boarding_goals_option_practice: StringResource =
        StringResource(R.string.on_boarding_goals_option_practice)

    public val on_boarding_goals_option_learn: StringResource =
        StringResource(R.string.on_boarding_goals_option_learn)

    public val on_boarding_goals_option_meditate: StringResource =
        StringResource(R.string.on_boarding_goals_option_meditate)

    public val on_boarding_goals_option_not_sure: StringResource =
        StringResource(R.string.on_boarding_goals_option_not_sure)

    public val on_boarding_goals_option_back: StringResource =
        StringResource(R.string.on_boarding_goals_option_back)

    public val on_boarding_goals_option_continue: StringResource =
        StringResource(R.string.on_boarding_goals_option_continue)

    public val on_boarding_frequency_title: StringResource =
        StringResource(R.string.on_boarding_frequency_title)

    public val on_boarding_frequency_option_daily: StringResource =
        StringResource(R.string.on_boarding_frequency_option_daily)

    public val on_boarding_frequency_option_once_a_week: StringResource =
        StringResource(R.string.on_boarding_frequency_option_once_a_week)

    public val on_boarding_frequency_option_twice_a_week: StringResource =
        StringResource(R.string.on_boarding_frequency_option_twice_a_week)

    public val on_boarding_frequency_option_not_sure: StringResource =
        StringResource(R.string.on_boarding_frequency_option_not_sure)

    public val info_banner_nilo_likeminded_merge_text: StringResource =
        StringResource(R.string.info_banner_nilo_likeminded_merge_text)

    public val info_banner_nilo_likeminded_merge_button_text: StringResource =
        StringResource(R.string.info_banner_nilo_likeminded_merge_button_text)

    public val content_shelf_tools_title: StringResource =
        StringResource(R.string.content_shelf_tools_title)

    public val content_shelf_meditations_title: StringResource =
        StringResource(R.string.content_shelf_meditations_title)

    public val content_shelf_modules_title: StringResource =
        StringResource(R.string.content_shelf_modules_title)

    public val content_shelf_programs_title: StringResource =
        StringResource(R.string.content_shelf_programs_title)

    public val content_shelf_other_title: StringResource =
        StringResource(R.string.content_shelf_other_title)

    public val content_shelf_continue_title: StringResource =
        StringResource(R.string.content_shelf_continue_title)

    public val content_shelf_new_releases_title: StringResource =
        StringResource(R.string.content_shelf_new_releases_title)

    public val content_shelf_my_list_title: StringResource =
        StringResource(R.string.content_shelf_my_list_title)

    public val content_shelf_recommended_title: StringResource =
        StringResource(R.string.content_shelf_recommended_title)

    public val content_shelf_recommended_title_join: StringResource =
        StringResource(R.string.content_shelf_recommended_title_join)

    public val content_shelf_related_title: StringResource =
        StringResource(R.string.content_shelf_related_title)

    /**
     * The category entries here share topics with the onboarding focus options below, such as
     * sleep, stress and wl_balance. They are still distinct resources, so a wording change must be
     * made in both lists to keep them alike.
     */
    public val tools_list_category_all_text: StringResource =
        StringResource(R.string.tools_list_category_all_text)

    public val tools_list_category_anxiety: StringResource =
        StringResource(R.string.tools_list_category_anxiety)

    public val tools_list_category_body: StringResource =
        StringResource(R.string.tools_list_category_body)

    public val tools_list_category_emotions: StringResource =
        StringResource(R.string.tools_list_category_emotions)

    public val tools_list_category_habits: StringResource =
        StringResource(R.string.tools_list_category_habits)

    public val tools_list_category_leadership: StringResource =
        StringResource(R.string.tools_list_category_leadership)

    public val tools_list_category_mindfulness: StringResource =
        StringResource(R.string.tools_list_category_mindfulness)

    public val tools_list_category_self_development: StringResource =
        StringResource(R.string.tools_list_category_self_development)

    public val tools_list_category_productivity: StringResource =
        StringResource(R.string.tools_list_category_productivity)

    public val tools_list_category_relationships: StringResource =
        StringResource(R.string.tools_list_category_relationships)

    public val tools_list_category_resilience: StringResource =
        StringResource(R.string.tools_list_category_resilience)

    public val tools_list_category_sleep: StringResource =
        StringResource(R.string.tools_list_category_sleep)

    public val tools_list_category_stress: StringResource =
        StringResource(R.string.tools_list_category_stress)

    public val tools_list_category_self_confidence: StringResource =
        StringResource(R.string.tools_list_category_self_confidence)

    public val tools_list_category_wl_balance: StringResource =
        StringResource(R.string.tools_list_category_wl_balance)

    public val tools_list_category_insecurities: StringResource =
        StringResource(R.string.tools_list_category_insecurities)

    /**
     * These focus options are separate resources from the tools categories above, even where the
     * topic is the same.
     */
    public val on_boarding_focus_option_sleep: StringResource =
        StringResource(R.string.on_boarding_focus_option_sleep)

    public val on_boarding_focus_option_stress: StringResource =
        StringResource(R.string.on_boarding_focus_option_stress)

    public val on_boarding_focus_option_self_confidence: StringResource =
        StringResource(R.string.on_boarding_focus_option_self_confidence)

    public val on_boarding_focus_option_healthy_habits: StringResource =
        StringResource(R.string.on_boarding_focus_option_healthy_habits)

    public val on_boarding_focus_option_body: StringResource =
        StringResource(R.string.on_boarding_focus_option_body)

    public val on_boarding_focus_option_leadership: StringResource =
        StringResource(R.string.on_boarding_focus_option_leadership)

    public val on_boarding_focus_option_mood: StringResource =
        StringResource(R.string.on_boarding_focus_option_mood)

    public val on_boarding_focus_option_anxiety: StringResource =
        StringResource(R.string.on_boarding_focus_option_anxiety)

    public val on_boarding_focus_option_mind: StringResource =
        StringResource(R.string.on_boarding_focus_option_mind)

    public val on_boarding_focus_option_development: StringResource =
        StringResource(R.string.on_boarding_focus_option_development)

    public val on_boarding_focus_option_productivity: StringResource =
        StringResource(R.string.on_boarding_focus_option_productivity)

    public val on_boarding_focus_option_resilience: StringResource =
        StringResource(R.string.on_boarding_focus_option_resilience)

    public val on_boarding_focus_option_relationships: StringResource =
        StringResource(R.string.on_boarding_focus_option_relationships)

    public val on_boarding_focus_option_wl_balance: StringResource =
        StringResource(R.string.on_boarding_focus_option_wl_balance)

    public val on_boarding_focus_button_continue: StringResource =
        StringResource(R.string.on_boarding_focus_button_continue)

    /**
     * The session focus options are a third list, apart from the onboarding focus options and the
     * tools categories. Names like stress, anxiety and sleep appear in all three without sharing
     * any text.
     */
    public val questionnaire_session_focus_option_work: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_work)

    public val questionnaire_session_focus_option_stress: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_stress)

    public val questionnaire_session_focus_option_anxiety: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_anxiety)

    public val questionnaire_session_focus_option_planning: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_planning)

    public val questionnaire_session_focus_option_relationships: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_relationships)

    public val questionnaire_session_focus_option_perception: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_perception)

    public val questionnaire_session_focus_option_diversity: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_diversity)

    public val questionnaire_session_focus_option_event: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_event)

    public val questionnaire_session_focus_option_grief: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_grief)

    /**
     * This entry is spelled as it stands, and callers use that exact spelling.
     */
    public val questionnaire_session_focus_option_adiction: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_adiction)

    public val questionnaire_session_focus_option_intimate: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_intimate)

    public val questionnaire_session_focus_option_mood: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_mood)

    public val questionnaire_session_focus_option_insecurities: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_insecurities)

    public val questionnaire_session_focus_option_family: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_family)

    public val questionnaire_session_focus_option_management: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_management)

    public val questionnaire_session_focus_option_neurodiversity: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_neurodiversity)

    public val questionnaire_session_focus_option_sleep: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_sleep)

    public val questionnaire_session_focus_option_discrimination: StringResource =
        StringResource(R.string.questionnaire_session_focus_option_discrimination)

    /**
     * The sub-focus entries come in sets of a title, a subtitle and options for stress and for
     * work. An added option needs its own R.string field before it can be declared here.
     */
    public val questionnaire_session_sub_focus_stress_title: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_stress_title)

    public val questionnaire_session_sub_focus_stress_subtitle: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_stress_subtitle)

    public val questionnaire_session_sub_focus_stress_option_work: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_stress_option_work)

    public val questionnaire_session_sub_focus_stress_option_personal: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_stress_option_personal)

    public val questionnaire_session_sub_focus_stress_option_both: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_stress_option_both)

    public val questionnaire_session_sub_focus_stress_option_not_sure: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_stress_option_not_sure)

    public val questionnaire_session_sub_focus_work_title: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_work_title)

    public val questionnaire_session_sub_focus_work_subtitle: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_work_subtitle)

    public val questionnaire_session_sub_focus_work_option_conflicts: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_work_option_conflicts)

    public val questionnaire_session_sub_focus_work_option_stress: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_work_option_stress)

    public val questionnaire_session_sub_focus_work_option_satisfaction: StringResource =
        StringResource(R.string.questionnaire_session_sub_focus_work_option_satisfaction)
  }

  /**
   * Only one plural is declared. Text that must agree with a count belongs here rather than in
   * strings, where a single fixed text cannot change with the number.
   */
  public object plurals : ResourceContainer<PluralsResource> {
    /**
     * A plural is resolved together with a count. The platform picks the form for that count from
     * the locale's plural rules. In English, 1 takes the "one" form, while 0 and 2 take "other".
     * Every form a locale's rules can select needs its own entry under R.plurals.session in that
     * locale, or the lookup falls back to "other".
     */
    public val session: PluralsResource = PluralsResource(R.plurals.session)
  }

  /**
   * This container and the four after it declare no entries. Code that reaches through them finds
   * no members until matching resources are added.
   */
  public object images : ResourceContainer<ImageResource>

  public object colors : ResourceContainer<ColorResource>

  public object files : ResourceContainer<FileResource>

  public object fonts : ResourceContainer<FontResource>

  public object assets : ResourceContainer<AssetResource>
}
