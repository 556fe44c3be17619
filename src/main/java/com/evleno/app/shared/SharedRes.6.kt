package com.evleno.app.shared

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Each property is a typed handle to an Android string resource, so shared code can pass text
 * around without touching platform APIs. The handle holds the R.string id, not the text itself.
 */
public object SharedRes {
  /**
   * Every property name matches its R.string key exactly. Renaming one side without the other
   * breaks compilation, since the R.string reference no longer resolves.
   */
  public object strings : ResourceContainer<StringResource> {
    /**
     * All values are created together the first time this object is accessed. Kotlin object
     * initialization is thread-safe.
     */
    public val forgot_password_title_label: StringResource =
        StringResource(R.string.forgot_password_title_label)

    public val forgot_password_description_text: StringResource =
        StringResource(R.string.forgot_password_description_text)

    /**
     * The _forced keys form a separate title and description pair alongside the plain ones.
     * Callers choose between them; nothing here links the two.
     */
    public val forgot_password_title_label_forced: StringResource =
        StringResource(R.string.forgot_password_title_label_forced)

    public val forgot_password_description_text_forced: StringResource =
        StringResource(R.string.forgot_password_description_text_forced)

    /**
     * The double underscore belongs to the resource key. Keep it as it stands, or the R.string
     * lookup fails.
     */
    public val forgot_password__email_label: StringResource =
        StringResource(R.string.forgot_password__email_label)

    public val forgot_password_email_hint: StringResource =
        StringResource(R.string.forgot_password_email_hint)

    public val forgot_password_verification_code_code_hint: StringResource =
        StringResource(R.string.forgot_password_verification_code_code_hint)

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
     * There is one no-spaces message per input field, plus a mismatch message for the password
     * pair.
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
     * Some language keys carry an option_ infix and some do not. The infix has to match the
     * resource key, so the names cannot be made uniform here alone.
     */
    public val expert_language_spanish: StringResource =
        StringResource(R.string.expert_language_spanish)

    public val expert_language_turkish: StringResource =
        StringResource(R.string.expert_language_turkish)

    public val expert_language_russian: StringResource =
        StringResource(R.string.expert_language_russian)

    public val expert_language_persian: StringResource =
        StringResource(R.string.expert_language_persian)

    public val expert_language_ukrainian: StringResource =
        StringResource(R.string.expert_language_ukrainian)

    public val expert_language_polish: StringResource =
        StringResource(R.string.expert_language_polish)

    public val expert_language_portuguese: StringResource =
        StringResource(R.string.expert_language_portuguese)

    public val expert_language_swiss_german: StringResource =
        StringResource(R.string.expert_language_swiss_german)

    public val expert_language_option_luxembourgish: StringResource =
        StringResource(R.string.expert_language_option_luxembourgish)

    public val expert_language_option_serbian: StringResource =
        StringResource(R.string.expert_language_option_serbian)

    public val expert_language_option_slovak: StringResource =
        StringResource(R.string.expert_language_option_slovak)

    public val expert_language_option_hindi: StringResource =
        StringResource(R.string.expert_language_option_hindi)

    public val expert_language_option_nepali: StringResource =
        StringResource(R.string.expert_language_option_nepali)

    public val expert_language_option_finnish: StringResource =
        StringResource(R.string.expert_language_option_finnish)

    public val expert_language_option_mandarin_chinese: StringResource =
        StringResource(R.string.expert_language_option_mandarin_chinese)

    public val expert_language_option_romanian: StringResource =
        StringResource(R.string.expert_language_option_romanian)

    public val expert_language_option_latvian: StringResource =
        StringResource(R.string.expert_language_option_latvian)

    public val expert_language_option_japanese: StringResource =
        StringResource(R.string.expert_language_option_japanese)

    public val expert_language_option_swedish: StringResource =
        StringResource(R.string.expert_language_option_swedish)

    public val expert_language_option_vietnamese: StringResource =
        StringResource(R.string.expert_language_option_vietnamese)

    public val expert_language_option_hungarian: StringResource =
        StringResource(R.string.expert_language_option_hungarian)

    public val expert_language_option_korean: StringResource =
        StringResource(R.string.expert_language_option_korean)

    public val expert_language_option_hebrew: StringResource =
        StringResource(R.string.expert_language_option_hebrew)

    public val expert_language_option_german_austria: StringResource =
        StringResource(R.string.expert_language_option_german_austria)

    public val expert_language_option_malay: StringResource =
        StringResource(R.string.expert_language_option_malay)

    public val expert_language_option_lithuanian: StringResource =
        StringResource(R.string.expert_language_option_lithuanian)

    public val expert_language_option_maltese: StringResource =
        StringResource(R.string.expert_language_option_maltese)

    /**
     * This key sits outside the forgot_password and expert_language groups and can be reused by
     * any dialog.
     */
    public val general_dialog_button_try_again: StringResource =
        StringResource(R.string.general_dialog_button_try_again)
  }
}
