/*
 * Wraps Android string and plural resource ids from the generated R class in typed moko-resources
 * objects. The outer singleton holds one nested object for each resource kind. Each property is
 * built once, when its nested object is first accessed, and every reader then shares that
 * instance. Only the strings and plurals containers hold entries; the image, color, file, font and
 * asset containers have no members. No text is looked up here: a property only carries an id, and
 * the translated value is produced later by whichever caller resolves the wrapper.
 */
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
   * R is not imported, so R.string in this object resolves to the R class of this package. If a
   * key is removed from the string resources, its line stops compiling; there is no runtime
   * fallback. The ResourceContainer<StringResource> supertype marks this object as the
   * moko-resources container for strings, and callers reach each entry by property name rather
   * than by raw integer id.
   */
  public object strings : ResourceContainer<StringResource> {
    /**
     * The wrapper carries only the integer id of this key. Which translation appears is decided
     * when a caller resolves it, using whatever locale configuration Android applies to the
     * resource lookup. This entry therefore varies by locale exactly like every other entry below
     * it; nothing in this object reads or sets a locale.
     */
    public val current_locale: StringResource =
        StringResource(R.string.current_locale)

    /**
     * home_header_title and home_header_title_default are separate resources. Choosing between
     * them is left to the caller, and nothing here falls back from one to the other when a
     * translation is missing or empty.
     */
    public val home_header_title: StringResource =
        StringResource(R.string.home_header_title)

    public val home_header_title_default: StringResource =
        StringResource(R.string.home_header_title_default)

    /**
     * The property names repeat their resource keys as they stand. Renaming a key in the resource
     * files stops the matching line compiling until the R.string reference is updated. Renaming a
     * property instead breaks every caller that still uses the old name, so a rename on either
     * side needs the other side and all readers updated together.
     */
    public val singin_button_text: StringResource =
        StringResource(R.string.singin_button_text)

    public val singin_username_label: StringResource =
        StringResource(R.string.singin_username_label)

    public val singin_password_label: StringResource =
        StringResource(R.string.singin_password_label)

    /**
     * This object contains no validation logic. The sign-in password error is just another id, and
     * whether and when it is shown is decided entirely by the code that reads it.
     */
    public val singin_password_error_message: StringResource =
        StringResource(R.string.singin_password_error_message)

    public val user_details_logout_button_text: StringResource =
        StringResource(R.string.user_details_logout_button_text)

    public val welcome_title_label_text: StringResource =
        StringResource(R.string.welcome_title_label_text)

    public val welcome_subtitle_label_text: StringResource =
        StringResource(R.string.welcome_subtitle_label_text)

    public val welcom_login_button_text: StringResource =
        StringResource(R.string.welcom_login_button_text)

    public val welcome_signup_header: StringResource =
        StringResource(R.string.welcome_signup_header)

    public val welcome_signup_button_text: StringResource =
        StringResource(R.string.welcome_signup_button_text)

    public val version_not_suppoted_text: StringResource =
        StringResource(R.string.version_not_suppoted_text)

    public val version_not_supported_button_text: StringResource =
        StringResource(R.string.version_not_supported_button_text)

    /**
     * The login_ group has seven entries in this order: the title, the email hint and label, the
     * password hint and label, the forgot-password button and the login button. Hint and label are
     * separate keys for each field, so translating one leaves the other unchanged.
     */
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
     * This entry is written on one line but builds the same kind of object as the two-line
     * declarations around it. The line break is only formatting.
     */
    public val privacy_tag: StringResource = StringResource(R.string.privacy_tag)

    public val privacy_title_text: StringResource =
        StringResource(R.string.privacy_title_text)

    public val privacy_subtitle_text: StringResource =
        StringResource(R.string.privacy_subtitle_text)

    public val privacy_continue_button_text: StringResource =
        StringResource(R.string.privacy_continue_button_text)

    /**
     * The sign_up_ keys run from here down to the confirm-email entries. Declaration order inside
     * the object has no effect on lookup, because each property is reached by name. New keys can
     * therefore go anywhere in the group without changing behaviour.
     */
    public val sign_up_title_label: StringResource =
        StringResource(R.string.sign_up_title_label)

    /**
     * The name step has its own title, label, hint and continue keys. They are distinct from the
     * login_ and forgot_password_ field keys of the same kind, so a shared translation has to be
     * entered under each key.
     */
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

    /**
     * sign_up_password_info is a separate key from the password_check_* entries further down.
     * Changing this info text leaves the per-rule check texts untouched, and the reverse also
     * holds.
     */
    public val sign_up_password_info: StringResource =
        StringResource(R.string.sign_up_password_info)

    public val sign_up_confirm_password_label: StringResource =
        StringResource(R.string.sign_up_confirm_password_label)

    public val sign_up_confirm_password_hint: StringResource =
        StringResource(R.string.sign_up_confirm_password_hint)

    /**
     * There are two checkbox labels here, one for updates and one for id, followed by
     * sign_up_id_label and sign_up_id_hint. Each is an independent id, and whether any of them is
     * shown depends only on the code that reads them.
     */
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
     * The six sign_up_validation_error_* entries each name a field or rule in their key. Only the
     * message lives here; the check a key names is not applied in this object. Editing a message
     * therefore does not change which input is accepted.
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

    /**
     * The keys from here to sign_up_confirm_email_resend_button_text include near pairs. Examples
     * are sign_up_confirm_email_button_text beside sign_up_confirm_email_confirm_button_text, and
     * sign_up_resend_code_button_text beside sign_up_confirm_email_resend_button_text. Each is its
     * own id with its own translations, so updating one text leaves its pair as it was.
     */
    public val sign_up_confirm_email_description: StringResource =
        StringResource(R.string.sign_up_confirm_email_description)

    public val sign_up_confirm_email_code_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_code_text)

    public val sign_up_confirm_email_button_text: StringResource =
        StringResource(R.string.sign_up_confirm_email_button_text)

    public val sign_up_resend_code_button_text: StringResource =
        StringResource(R.string.sign_up_resend_code_button_text)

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
     * The password_check_* group has five rule texts plus password_check_all_good, six entries in
     * all. They carry text only, and the rules named in the keys are not enforced here. Whatever
     * code picks among these entries decides which rule texts appear for a given password.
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

    /**
     * The forgot-password title and description each have a _forced variant two entries down. All
     * four are plain ids; picking the forced pair over the regular one is left to the caller, with
     * no link between them in this object.
     */
    public val forgot_password_title_label: StringResource =
        StringResource(R.string.forgot_password_title_label)

    public val forgot_password_description_text: StringResource =
        StringResource(R.string.forgot_password_description_text)

    public val forgot_password_title_label_forced: StringResource =
        StringResource(R.string.forgot_password_title_label_forced)

    public val forgot_password_description_text_forced: StringResource =
        StringResource(R.string.forgot_password_description_text_forced)

    public val forgot_password__email_label: StringResource =
        StringResource(R.string.forgot_password__email_label)

    public val forgot_password_email_hint: StringResource =
        StringResource(R.string.forgot_password_email_hint)

    /**
     * The verification-code step has eight keys. These are a title, a description, and a label and
     * hint each for the code, the password and the repeated password. They are separate from the
     * sign_up_ and login_ keys of the same kind, so aligning wording across flows means editing
     * each key.
     */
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

    /**
     * forgot_password_confirm_password_hint sits outside the verification_code_ group, even though
     * that group has its own repeat_password_hint. The two are distinct ids with independent
     * translations.
     */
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
     * The five forgot_password_validation_error_* entries have the same shape as the sign_up_
     * validation keys, but they are separate resources in a different order. The sign_up_ group
     * also has a code_only_digits key with no counterpart here. A shared validator would have to
     * map each rule to the key of the right flow.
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
     * The onboarding goals step has a title, five choice keys, and back and continue labels. The
     * back and continue labels also carry the on_boarding_goals_option_ prefix. Code that gathers
     * choices by that prefix would therefore pick up seven entries, not five.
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

    /**
     * The frequency step has a title and four options: daily, once a week, twice a week and not
     * sure. Unlike the goals step, it declares no back or continue keys under
     * on_boarding_frequency_.
     */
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

    /**
     * There are eleven content_shelf_*_title headings in this run.
     * content_shelf_recommended_title_join is a separate key next to
     * content_shelf_recommended_title, not something derived from it here.
     */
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
     * The tools list has sixteen keys: tools_list_category_all_text followed by fifteen named
     * categories. Only the first key ends in _text, so code that builds category keys from names
     * has to treat it separately.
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
     * The fourteen on_boarding_focus_option_* keys overlap in topic with the tools_list_category_*
     * keys above, for example sleep, stress, self_confidence and wl_balance. Each is still a
     * separate id, and nothing here links a focus option to a category.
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

    /**
     * This is the only key under on_boarding_focus_ that is not an option; it follows the fourteen
     * option entries.
     */
    public val on_boarding_focus_button_continue: StringResource =
        StringResource(R.string.on_boarding_focus_button_continue)

    /**
     * The questionnaire_session_focus_option_* keys are eighteen options ending with
     * discrimination. Their set differs from the onboarding focus options; for example, work,
     * grief and family appear only here. The two groups are therefore not interchangeable.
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
     * Three sub-focus groups follow: stress, work and work_and_stress. Each has a title, a
     * subtitle and its own options. Both the stress and work_and_stress groups have a both option
     * and a personal option, but under different keys, so their translations stay independent.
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

    /**
     * The work sub-focus group has five options, from conflicts to next_career. The last two are
     * declared in the one-line style below, but the group continues across that change in
     * formatting.
     */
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

        /**
         * From here to the end of the strings object, properties drop the explicit public
         * modifier, and most also drop the declared type. Neither change alters anything. Kotlin
         * members are public by default, and the type is inferred as StringResource from the
         * constructor call, so callers see the same API as for the entries above.
         */
        val questionnaire_session_sub_focus_work_option_new_position = StringResource(R.string.questionnaire_session_sub_focus_work_option_new_position)
        val questionnaire_session_sub_focus_work_option_next_career = StringResource(R.string.questionnaire_session_sub_focus_work_option_next_career)
        val questionnaire_session_sub_focus_work_and_stress_title = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_title)
        val questionnaire_session_sub_focus_work_and_stress_subtitle = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_subtitle)
        val questionnaire_session_sub_focus_work_and_stress_option_environment = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_option_environment)
        val questionnaire_session_sub_focus_work_and_stress_option_personal = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_option_personal)
        val questionnaire_session_sub_focus_work_and_stress_option_both = StringResource(R.string.questionnaire_session_sub_focus_work_and_stress_option_both)

        // general content
        val content_type_tools = StringResource(R.string.content_type_tools)
        /**
         * These content_type_ keys are named in the plural: tools, modules, meditations and
         * programs. The lesson, reflection and meditation keys that follow belong to separate
         * card, subpage, shelf and navigation groups, each its own set of ids.
         */
        val content_type_modules = StringResource(R.string.content_type_modules)
        val content_type_meditations = StringResource(R.string.content_type_meditations)
        val content_type_programs = StringResource(R.string.content_type_programs)

        /**
         * There are five card tags: lesson, reflection, meditation, daily meditation and program.
         * The subpage title and description groups below cover only lesson, reflection and
         * meditation, while the shelf title group adds program. Not every content kind has a key
         * in every group, so adding a kind may need several new entries.
         */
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

        /**
         * The filtering pills include roundtables, which none of the neighbouring content_type
         * groups has. A pill for any further content kind would need its own resource key and
         * property here.
         */
        val content_type_filtering_pill_lesson = StringResource(R.string.content_type_filtering_pill_lesson)
        val content_type_filtering_pill_roundtables = StringResource(R.string.content_type_filtering_pill_roundtables)
        val content_type_filtering_pill_reflection = StringResource(R.string.content_type_filtering_pill_reflection)
        val content_type_filtering_pill_meditation = StringResource(R.string.content_type_filtering_pill_meditation)

        val content_type_program_overview_lessons = StringResource(R.string.content_type_program_overview_lessons)
        val content_type_start_lesson = StringResource(R.string.content_type_start_lesson)
        val content_type_finish_lesson = StringResource(R.string.content_type_finish_lesson)

        /**
         * content_lesson_number and content_lesson_number_viceversa are two independent keys.
         * Which one is used, and which values are passed in when it is resolved, is decided by
         * callers.
         */
        val content_lesson_number = StringResource(R.string.content_lesson_number)
        val content_lesson_number_viceversa = StringResource(R.string.content_lesson_number_viceversa)

        /**
         * This key is named as a format, but this object passes no arguments to it. Any values the
         * text expects must be supplied by the caller when it resolves the resource.
         */
        val content_card_duration_tag_format = StringResource(R.string.content_card_duration_tag_format)

        val content_complete_lesson = StringResource(R.string.content_complete_lesson)
        val content_complete_lesson_meditation = StringResource(R.string.content_complete_lesson_meditation)

        /**
         * One dialog has three keys here: a title, a text and an accept button. No other button
         * key is declared under this prefix.
         */
        val content_health_consent_dialog_title = StringResource(R.string.content_health_consent_dialog_title)
        val content_health_consent_dialog_text = StringResource(R.string.content_health_consent_dialog_text)
        val content_health_consent_dialog_button_accept = StringResource(R.string.content_health_consent_dialog_button_accept)

        // onboarding page
        val onboarding_content_info = StringResource(R.string.onboarding_content_info)

        // reflection and meditation exercises feedback
        val reflections_exercise_feedback_message_header = StringResource(R.string.reflections_exercise_feedback_message_header)
        /**
         * Header and subheader keys exist for each exercise kind, reflections and meditations.
         * They are declared as header, header, subheader, subheader, so the declaration order does
         * not pair them; only the names do.
         */
        val meditations_exercise_feedback_message_header = StringResource(R.string.meditations_exercise_feedback_message_header)
        val reflections_exercise_feedback_message_subheader = StringResource(R.string.reflections_exercise_feedback_message_subheader)
        val meditations_exercise_feedback_message_subheader = StringResource(R.string.meditations_exercise_feedback_message_subheader)

        // exercise history
        val exercise_history_time_format = StringResource(R.string.exercise_history_time_format)
        /**
         * Like the other _format keys, the history date and time formats carry no arguments here.
         * The values to show and how they are combined are decided wherever the resources are
         * resolved.
         */
        val exercise_history_date_format = StringResource(R.string.exercise_history_date_format)
        val exercise_history = StringResource(R.string.exercise_history)
        /**
         * exercise_history_empty and exercise_history_no_answer are separate keys. The two
         * empty-looking cases therefore have independent texts and translations.
         */
        val exercise_history_empty = StringResource(R.string.exercise_history_empty)
        val exercise_history_privacy = StringResource(R.string.exercise_history_privacy)
        val exercise_history_no_answer = StringResource(R.string.exercise_history_no_answer)

        // after session uplift
        val after_session_uplift_title_1 = StringResource(R.string.after_session_uplift_title_1)
        /**
         * The after-session titles are numbered 1 to 3. A subtitle, a button header and a button
         * text sit between them, and three card title and subtitle pairs follow: mood, meditation
         * and tool. The numbers are part of the key names only and are not an index into anything
         * in this object.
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
         * The expert language list has forty-two entries, counting the first one just above. From
         * luxembourgish onward the keys add _option_, as in expert_language_option_*, so the group
         * does not share a single prefix. Code that collects these by name has to accept both
         * forms.
         */
        val expert_language_english = StringResource(R.string.expert_language_english)
        val expert_language_spanish = StringResource(R.string.expert_language_spanish)
        val expert_language_french = StringResource(R.string.expert_language_french)
        val expert_language_italian = StringResource(R.string.expert_language_italian)
        val expert_language_turkish = StringResource(R.string.expert_language_turkish)
        val expert_language_dutch = StringResource(R.string.expert_language_dutch)
        val expert_language_greek = StringResource(R.string.expert_language_greek)
        val expert_language_russian = StringResource(R.string.expert_language_russian)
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
         * This is the first of the expert_language_option_ keys. The entries before it use
         * expert_language_ without the _option_ part.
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
        val expert_language_option_german_austria = StringResource(R.string.expert_language_option_german_austria)
        val expert_language_option_malay = StringResource(R.string.expert_language_option_malay)
        val expert_language_option_lithuanian = StringResource(R.string.expert_language_option_lithuanian)
        val expert_language_option_cebuano = StringResource(R.string.expert_language_option_cebuano)
        val expert_language_option_maltese = StringResource(R.string.expert_language_option_maltese)

        // questionnaire language options
        val questionnaire_language_option_german = StringResource(R.string.questionnaire_language_option_german)
        /**
         * The questionnaire list has forty-one entries against forty-two for experts, because
         * expert_language_persian has no questionnaire counterpart. Dutch and finnish also sit at
         * different positions in the two lists. Any code that pairs the two lists by position
         * would therefore misalign them.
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
         * Fifteen mood areas follow mood_area_title, ending with mood_area_other. The title shares
         * the mood_area_ prefix, so gathering areas by prefix would also include the title.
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
        val mood_area_other = StringResource(R.string.mood_area_other)

        /**
         * mood_emotion_title comes first, followed by thirty mood_emotion_feeling_* keys that end
         * with mood_emotion_feeling_other. The title is not part of the feeling_ run.
         */
        val mood_emotion_title = StringResource(R.string.mood_emotion_title)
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
        val mood_emotion_feeling_other = StringResource(R.string.mood_emotion_feeling_other)

        /**
         * From here on, the constructor is called with the named argument resourceId. This builds
         * the same object as the positional calls above. It does tie these lines to that parameter
         * name, so they would stop compiling if the parameter were renamed, while the positional
         * calls would not.
         */
        val mood_today_feeling_title =
            StringResource(
                resourceId = R.string.mood_today_feeling_title
            )

        val mood_today_feeling_selected =
            StringResource(
                resourceId = R.string.mood_today_feeling_selected
            )

        /**
         * The five rating keys are declared in the order bad, not_good, ok, good, great. The daily
         * self-care message runs further down use the same five words in their mjbad, mjnotgood,
         * mjok, mjgood and mjgreat names.
         */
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
         * mood_summary_date_format and the journal month and day format keys further down are
         * plain ids. How their text is combined with a date happens wherever the resource is
         * resolved.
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

        /**
         * mood_journal_no_entries and mood_journal_no_entries_message are separate keys. The empty
         * current-month and empty-month messages are also separate, so each empty case has its own
         * text.
         */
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

        /**
         * The AI tag label and tooltip stand alone here. The opt-in popup keys further down form a
         * separate group with a title, a subtitle, a primary button and a secondary button.
         */
        val mood_journal_ai_tag_text_label =
            StringResource(
                resourceId = R.string.mood_journal_ai_tag_text_label
            )

        val mood_journal_ai_tooltip_text =
            StringResource(
                resourceId = R.string.mood_journal_ai_tooltip_text
            )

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
         * Four benefit texts numbered 1 to 4 sit between a title and subtitle pair and the got_it,
         * why_start and why_journal keys. Nothing here iterates over the numbered keys, so adding
         * a fifth needs a new resource and a new property.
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

        /**
         * The journal save popup has a title, a subtitle, a save button and a discard button. The
         * reminder save popup further down has a title, save and discard, but no subtitle key.
         */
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
         * Seven weekday initials are declared Monday through Sunday. That order is only
         * declaration order and is not exposed as a list, so a calendar that starts on another day
         * has to arrange them itself.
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

        /**
         * The meditation reminder notification has one title and five numbered bodies. The mood
         * journal reminder further down has a single title and a single body instead. Choosing
         * among the five bodies happens outside this object.
         */
        val settings_meditation_reminder_notification_title =
            StringResource(
                resourceId = R.string.settings_meditation_reminder_notification_title
            )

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

        /**
         * The mood journal reminder call-to-action has two distinct keys, the plain one and an
         * _update_cta variant. The caller decides which to show.
         */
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

        /**
         * The reminder set and cancel buttons sit under settings_reminder_, with no reminder type
         * in the key. Both reminder kinds above can use the same two texts.
         */
        val settings_reminder_button_set =
            StringResource(
                resourceId = R.string.settings_reminder_button_set
            )

        val settings_reminder_button_cancel =
            StringResource(
                resourceId = R.string.settings_reminder_button_cancel
            )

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

        /**
         * The content_reminder_ group has seven keys. These are two encouragement texts, a query,
         * a settings-change note and three prompts: get reminders, no thanks and success.
         */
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

        /**
         * notifications_time and notifications_set do not carry the settings_ prefix used by the
         * neighbouring notification keys, so a prefix search for settings_ misses them.
         */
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

        /**
         * The set and not-set states of the daily meditation reminder are two separate keys. The
         * caller picks the one that matches its state.
         */
        val daily_meditation_reminder_is_set =
            StringResource(
                resourceId = R.string.daily_meditation_reminder_is_set
            )

        val daily_meditation_reminder_is_not_set =
            StringResource(
                resourceId = R.string.daily_meditation_reminder_is_not_set
            )

        /**
         * The roundtable texts cover kind names, event actions, confirmations and a learn-more
         * page. Both the roundtables_ and roundtable_ prefixes occur, for example
         * roundtable_successfully_registered and the learn-more keys. A search on one prefix
         * misses keys with the other.
         */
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

        /**
         * Register, registered, cancelled and unregister are four independent keys. Mapping an
         * event state to one of them is left to the caller.
         */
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

        val roundtables_events_5_minutes_before_event =
            StringResource(
                resourceId = R.string.roundtables_events_5_minutes_before_event
            )

        /**
         * Confirmation, thank-you, unregister question, and confirm and cancel answers each have
         * their own key. The dialog built from them decides the order in which they appear.
         */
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

        /**
         * The learn-more page has an intro, a body and two subtitles. It also has a title and text
         * pair for each of listen and learn, interactive, group discussion, format, time, privacy,
         * register and join. Each title and its text are separate keys.
         */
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

        /**
         * roundtable_learn_more is a bare key with no suffix. It sits next to the send_feedback
         * and how_roundtables_work keys, which are separate entries.
         */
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

        /**
         * The settings item labels for profile, manage notifications, feedback, privacy, terms and
         * logout use settings_item_. The chat entries and the AI entry further down use
         * settings_items_, so the list does not share one prefix.
         */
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

        /**
         * The chat permissions dialog has only a title key here. No body or button keys are
         * declared under the same prefix.
         */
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

        /**
         * The session home texts fall into groups: first session, recurring, pending, pick time
         * slot, self-paid, upcoming and try again. In each group the title and message are
         * separate ids.
         */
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

        /**
         * Besides the default message, the recurring session has four alternative messages: expert
         * inactive, new time slots, first cancellation, and cancellation with no expert. Picking
         * among them is done by the caller.
         */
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

        /**
         * The named-argument style ends with the entry just above. Positional calls resume from
         * here with no change in behaviour.
         */
        val session_home_self_paid_session_message =
            StringResource(R.string.session_home_self_paid_session_message)

        val session_home_upcoming_session_start_button_text =
            StringResource(R.string.session_home_upcoming_session_start_button_text)

        /**
         * The upcoming-session title has today, tomorrow and 2_days_before variants, and the last
         * one also has a subtitle key. Choosing among them happens where they are used.
         */
        val session_home_upcoming_session_title =
            StringResource(R.string.session_home_upcoming_session_title)
        val session_home_upcoming_session_today_title =
            StringResource(R.string.session_home_upcoming_session_today_title)
        val session_home_upcoming_session_tomorrow_title =
            StringResource(R.string.session_home_upcoming_session_tomorrow_title)
        val session_home_upcoming_session_title_2_days_before =
            StringResource(R.string.session_home_upcoming_session_title_2_days_before)
        val session_home_upcoming_session_subtitle_2_days_before =
            StringResource(R.string.session_home_upcoming_session_subtitle_2_days_before)
        /**
         * These are the date, time, time-slot and expert format keys. Like every _format key in
         * this object, they are ids only.
         */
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
         * The details button has a one_line variant. Both are full resources, and nothing here
         * derives one from the other.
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
        /**
         * Booking and rebooking use separate interval format keys. Only the booking group has a
         * time_format key next to it.
         */
        val session_booking_time_slots_interval_format =
            StringResource(R.string.session_booking_time_slots_interval_format)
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
        /**
         * The available-slots format is a StringResource, not a PluralsResource. Any count wording
         * is left to the string itself and to the caller that fills it in.
         */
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

        val session_booking_expert_no_availability_title =
            StringResource(R.string.session_booking_expert_no_availability_title)
        val session_booking_expert_no_availability_message_header =
            StringResource(R.string.session_booking_expert_no_availability_message_header)
        val session_booking_expert_no_availability_message_body =
            StringResource(R.string.session_booking_expert_no_availability_message_body)
        /**
         * The no-availability and holidays message bodies each have a _self_paid variant. The
         * caller picks the variant, because nothing in this object links the two.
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
        /**
         * The holidays screen has its own date format key, separate from the session and
         * availability date formats above.
         */
        val session_booking_expert_holidays_date_format =
            StringResource(R.string.session_booking_expert_holidays_date_format)
        val session_booking_expert_holidays_message_body =
            StringResource(R.string.session_booking_expert_holidays_message_body)
        val session_booking_expert_holidays_message_body_self_paid =
            StringResource(R.string.session_booking_expert_holidays_message_body_self_paid)
        val session_booking_expert_holidays_button_back_to_home =
            StringResource(R.string.session_booking_expert_holidays_button_back_to_home)
        val session_booking_expert_holidays_button_change_expert =
            StringResource(R.string.session_booking_expert_holidays_button_change_expert)

        val session_booking_contact_info_button_continue =
            StringResource(R.string.session_booking_contact_info_button_continue)

        /**
         * The home self-care card has a title, a subtitle, a mood journal label, two question
         * variants (plain and evening), and a daily meditation label.
         */
        val home_self_care_card_title =
            StringResource(R.string.home_self_care_card_title)
        val home_self_care_card_subtitle =
            StringResource(R.string.home_self_care_card_subtitle)
        val home_self_care_card_mood_journal_label =
            StringResource(R.string.home_self_care_card_mood_journal_label)
        val home_self_care_card_mood_journal_question =
            StringResource(R.string.home_self_care_card_mood_journal_question)
        val home_self_care_card_mood_journal_question_evening =
          StringResource(R.string.home_self_care_card_mood_journal_question_evening)
        val home_self_care_card_daily_meditation_label =
            StringResource(R.string.home_self_care_card_daily_meditation_label)
      /**
       * Fifty message keys follow in six runs: dm1 to dm10, then mjbad, mjnotgood and mjok with
       * ten each, then mjgood and mjgreat with five each. The run sizes differ, so code that picks
       * a message by number within a run must respect each run's size. For example, number 6
       * exists for mjok but not for mjgood.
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
      /**
       * This is the first of the four ten-entry runs keyed by rating word. Each run is complete
       * from 1 to 10 with no gaps.
       */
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
      /**
       * The mjgood and mjgreat runs stop at 5, half the length of the runs above them.
       */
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
       * roundtables_home_shelf_title is separate from the content_shelf_*_title keys near the top.
       * Shelf titles in this object do not share one prefix.
       */
      val roundtables_home_shelf_title =
          StringResource(R.string.roundtables_home_shelf_title)

        /**
         * The booking summary has a title, a subtitle, expert and schedule labels, edit and
         * request buttons, and interval and time format keys.
         */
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

        /**
         * There are four additional-criteria options, each a separate id with no grouping beyond
         * the shared prefix.
         */
        val session_booking_additional_criteria_option_female_expert =
            StringResource(R.string.session_booking_additional_criteria_option_female_expert)
        val session_booking_additional_criteria_option_male_expert =
            StringResource(R.string.session_booking_additional_criteria_option_male_expert)
        val session_booking_additional_criteria_option_lgbtqia =
            StringResource(R.string.session_booking_additional_criteria_option_lgbtqia)
        val session_booking_additional_criteria_option_person_of_color =
            StringResource(R.string.session_booking_additional_criteria_option_person_of_color)

        /**
         * The severity score group has two section titles and twelve subtitles, from mental state
         * to apathy. After those come option runs that blank lines split into five scales of five,
         * five, four, six and three entries.
         */
        val session_booking_severity_score_section_title_how_often =
            StringResource(R.string.session_booking_severity_score_section_title_how_often)
        val session_booking_severity_score_section_title_in_relation =
            StringResource(R.string.session_booking_severity_score_section_title_in_relation)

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
         * The first scale has five options, declared from very_good down to very_bad.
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

        /**
         * The second scale has five options, declared from not_at_all up to always.
         */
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

        /**
         * The third scale has only four options, from little to very_strongly. Unlike the
         * five-entry runs around it, it has no not-at-all entry of its own.
         */
        val session_booking_severity_score_option_little =
            StringResource(R.string.session_booking_severity_score_option_little)
        val session_booking_severity_score_option_medium =
            StringResource(R.string.session_booking_severity_score_option_medium)
        val session_booking_severity_score_option_strongly =
            StringResource(R.string.session_booking_severity_score_option_strongly)
        val session_booking_severity_score_option_very_strongly =
            StringResource(R.string.session_booking_severity_score_option_very_strongly)

        /**
         * The fourth scale has six options, declared from all_of_the_time down to at_no_time.
         */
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

        /**
         * The fifth scale has three options: nearly_every_day, more_than_half_of_the_days and
         * several_days. It has no zero-level key under its own run.
         */
        val session_booking_severity_score_option_nearly_every_day =
            StringResource(R.string.session_booking_severity_score_option_nearly_every_day)
        val session_booking_severity_score_option_more_than_half_of_the_days =
            StringResource(R.string.session_booking_severity_score_option_more_than_half_of_the_days)
        val session_booking_severity_score_option_several_days =
            StringResource(R.string.session_booking_severity_score_option_several_days)

        val session_booking_severity_score_continue_button_text =
            StringResource(R.string.session_booking_severity_score_continue_button_text)

        val session_booking_day_format_summary =
            StringResource(R.string.session_booking_day_format_summary)

        /**
         * The change-expert reason step has a title, a subtitle, four options, a placeholder used
         * with the something-else option, and a button.
         */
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
        val session_booking_change_expert_reason_something_else_thoughts_placeholder =
            StringResource(R.string.session_booking_change_expert_reason_something_else_thoughts_placeholder)
        val session_booking_change_expert_reason_button_text =
            StringResource(R.string.session_booking_change_expert_reason_button_text)

        /**
         * settings_items_ai is the list entry. The title, mood journal section and opt-in switch
         * keys belong to the AI settings screen itself.
         */
        val settings_items_ai =
          StringResource(R.string.settings_items_ai)
        val settings_ai_title =
          StringResource(R.string.settings_ai_title)
        val settings_ai_section_mood_journal =
          StringResource(R.string.settings_ai_section_mood_journal)
        val settings_ai_opt_in_switch_text =
          StringResource(R.string.settings_ai_opt_in_switch_text)

        /**
         * The last twelve properties declare their type explicitly but still omit public. The
         * annotation matches the inferred type and changes nothing.
         */
        val settings_ai_privacy_policy_item_text: StringResource = StringResource(R.string.settings_ai_privacy_policy_item_text)
        /**
         * general_dialog_message_something_went_wrong, error_something_went_wrong and
         * error_something_went_wrong_try_again_tomorrow are three distinct keys.
         * error_text_generic and error_text_no_internet are likewise separate. The caller picks
         * which one a given error shows.
         */
        val general_dialog_message_something_went_wrong: StringResource = StringResource(R.string.general_dialog_message_something_went_wrong)
        val general_dialog_button_try_again: StringResource = StringResource(R.string.general_dialog_button_try_again)
        val error_message_email_not_supported: StringResource = StringResource(R.string.error_message_email_not_supported)
        val error_text_generic: StringResource = StringResource(R.string.error_text_generic)
        val error_text_no_internet: StringResource = StringResource(R.string.error_text_no_internet)
        /**
         * general_next and general_skip use the general_ prefix, while the loading key uses
         * generic_.
         */
        val general_next: StringResource = StringResource(R.string.general_next)
        val general_skip: StringResource = StringResource(R.string.general_skip)
        val generic_loading: StringResource = StringResource(R.string.generic_loading)
        val error_something_went_wrong: StringResource = StringResource(R.string.error_something_went_wrong)
        val error_something_went_wrong_try_again_tomorrow: StringResource = StringResource(R.string.error_something_went_wrong_try_again_tomorrow)
        /**
         * This is the last entry of the strings object. New string properties go above the closing
         * brace that follows; otherwise they would land directly in the outer object, outside the
         * string container.
         */
        val error_player_not_initialized: StringResource = StringResource(R.string.error_player_not_initialized)
  }

  /**
   * Unlike a StringResource, a PluralsResource needs a quantity when it is resolved. Android then
   * picks the plural form for that quantity under the rules of the current locale, for example one
   * versus other in English.
   */
  public object plurals : ResourceContainer<PluralsResource> {
    /**
     * session is the only plural key wrapped in this container. Any other plural text needs its
     * own R.plurals entry and its own property here.
     */
    public val session: PluralsResource = PluralsResource(R.plurals.session)
  }

  /**
   * This container is declared without members, so it wraps no images. Adding one means a new
   * property here, pointing at a resource id.
   */
  public object images : ResourceContainer<ImageResource>

  /**
   * This container has no members and wraps no colors.
   */
  public object colors : ResourceContainer<ColorResource>

  /**
   * This container has no members and wraps no files.
   */
  public object files : ResourceContainer<FileResource>

  /**
   * This container has no members and wraps no fonts.
   */
  public object fonts : ResourceContainer<FontResource>

  /**
   * This container has no members and wraps no assets. It is the last of the seven nested
   * containers.
   */
  public object assets : ResourceContainer<AssetResource>
}
