/*
 * Maps short language code strings to enum entries and turns each entry into display text for two
 * screens and into a tracking label. All text goes through Platform().getString with SharedRes
 * keys on every property read, so nothing is cached. fromValue turns a code string back into an
 * entry, and allSessionBookingLanguages supplies the ordered choices for session booking. Every
 * property and companion member is a hand-written when block or list, so a new entry has to be
 * added to each of them separately.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

/**
 * Each entry carries its code in value. The codes mix two-letter forms, three-letter forms and one
 * underscore form (de_at for GermanAustria). fromValue compares against them as exact,
 * case-sensitive strings, so a stored code must match character for character.
 */
enum class Language(val value: String) {
    German("de"),
    English("en"),
    Spanish("es"),
    French("fr"),
    Italian("it"),
    Turkish("tr"),
    Dutch("nl"),
    Greek("gr"),
    Russian("ru"),
    Persian("fa"),
    Arabic("ar"),
    Croatian("hr"),
    Czech("cz"),
    Ukrainian("uk"),
    Norwegian("no"),
    Polish("pl"),
    SwissGerman("gsw"),
    Portuguese("pt"),
    Luxembourgish("lb"),
    Serbian("sr"),
    Bosnian("bs"),
    Slovak("sk"),
    Hindi("hin"),
    Nepali("ne"),
    Finnish("fi"),
    MandarinChinese("cmn"),
    Romanian("ro"),
    Latvian("lva"),
    Cantonese("can"),
    Japanese("jp"),
    Danish("da"),
    Swedish("sv"),
    Vietnamese("vnm"),
    Hungarian("hu"),
    Korean("ko"),
    Bulgarian("bg"),
    Hebrew("he"),
    GermanAustria("de_at"),
    Malay("ms"),
    Lithuanian("lt"),
    Cebuano("ceb"),
    Maltese("mt"),
    ;

    /**
     * Display name taken from the expert_language string keys. The when has no else branch, so the
     * compiler requires every entry to be covered here: adding an entry without a branch fails to
     * build, unlike bookingSessionLanguageTranslation below. A new Platform() is created on each
     * read, so the string is looked up every time the property is accessed.
     */
    val expertLanguageTranslation: String
        get() = when (this) {
            German -> Platform().getString(SharedRes.strings.expert_language_german)
            English -> Platform().getString(SharedRes.strings.expert_language_english)
            Spanish -> Platform().getString(SharedRes.strings.expert_language_spanish)
            French -> Platform().getString(SharedRes.strings.expert_language_french)
            Italian -> Platform().getString(SharedRes.strings.expert_language_italian)
            Turkish -> Platform().getString(SharedRes.strings.expert_language_turkish)
            Dutch -> Platform().getString(SharedRes.strings.expert_language_dutch)
            Greek -> Platform().getString(SharedRes.strings.expert_language_greek)
            Russian -> Platform().getString(SharedRes.strings.expert_language_russian)
            Persian -> Platform().getString(SharedRes.strings.expert_language_persian)
            Arabic -> Platform().getString(SharedRes.strings.expert_language_arabic)
            Croatian -> Platform().getString(SharedRes.strings.expert_language_croatian)
            Czech -> Platform().getString(SharedRes.strings.expert_language_czech)
            Ukrainian -> Platform().getString(SharedRes.strings.expert_language_ukrainian)
            Norwegian -> Platform().getString(SharedRes.strings.expert_language_norwegian)
            Polish -> Platform().getString(SharedRes.strings.expert_language_polish)
            SwissGerman -> Platform().getString(SharedRes.strings.expert_language_swiss_german)
            Portuguese -> Platform().getString(SharedRes.strings.expert_language_portuguese)
            // From here on the keys use the expert_language_option_ prefix. Each name must exist
            // in SharedRes.strings, or the reference will not compile.
            Luxembourgish -> Platform().getString(SharedRes.strings.expert_language_option_luxembourgish)
            Serbian -> Platform().getString(SharedRes.strings.expert_language_option_serbian)
            Bosnian -> Platform().getString(SharedRes.strings.expert_language_option_bosnian)
            Slovak -> Platform().getString(SharedRes.strings.expert_language_option_slovak)
            Hindi -> Platform().getString(SharedRes.strings.expert_language_option_hindi)
            Nepali -> Platform().getString(SharedRes.strings.expert_language_option_nepali)
            Finnish -> Platform().getString(SharedRes.strings.expert_language_option_finnish)
            MandarinChinese -> Platform().getString(SharedRes.strings.expert_language_option_mandarin_chinese)
            Romanian -> Platform().getString(SharedRes.strings.expert_language_option_romanian)
            Latvian -> Platform().getString(SharedRes.strings.expert_language_option_latvian)
            Japanese -> Platform().getString(SharedRes.strings.expert_language_option_japanese)
            Cantonese -> Platform().getString(SharedRes.strings.expert_language_option_cantonese)
            Danish -> Platform().getString(SharedRes.strings.expert_language_option_danish)
            Swedish -> Platform().getString(SharedRes.strings.expert_language_option_swedish)
            Vietnamese -> Platform().getString(SharedRes.strings.expert_language_option_vietnamese)
            Hungarian -> Platform().getString(SharedRes.strings.expert_language_option_hungarian)
            Korean -> Platform().getString(SharedRes.strings.expert_language_option_korean)
            Bulgarian -> Platform().getString(SharedRes.strings.expert_language_option_bulgarian)
            Hebrew -> Platform().getString(SharedRes.strings.expert_language_option_hebrew)
            GermanAustria -> Platform().getString(SharedRes.strings.expert_language_option_german_austria)
            Malay -> Platform().getString(SharedRes.strings.expert_language_option_malay)
            Lithuanian -> Platform().getString(SharedRes.strings.expert_language_option_lithuanian)
            Cebuano -> Platform().getString(SharedRes.strings.expert_language_option_cebuano)
            Maltese -> Platform().getString(SharedRes.strings.expert_language_option_maltese)
        }

    // Languages without a questionnaire translation fall back to their raw code
    val bookingSessionLanguageTranslation: String
        get() = when (this) {
            // Persian and Nepali have no branch in this when and reach the else, so Persian yields
            // "fa" and Nepali yields "ne". Because of the else, a newly added entry also compiles
            // without a branch here and then shows its code. Every entry in
            // allSessionBookingLanguages has its own branch, so that list never reaches the
            // fallback.
            German -> Platform().getString(SharedRes.strings.questionnaire_language_option_german)
            English -> Platform().getString(SharedRes.strings.questionnaire_language_option_english)
            Spanish -> Platform().getString(SharedRes.strings.questionnaire_language_option_spanish)
            French -> Platform().getString(SharedRes.strings.questionnaire_language_option_french)
            Italian -> Platform().getString(SharedRes.strings.questionnaire_language_option_italian)
            Turkish -> Platform().getString(SharedRes.strings.questionnaire_language_option_turkish)
            Dutch -> Platform().getString(SharedRes.strings.questionnaire_language_option_dutch)
            Greek -> Platform().getString(SharedRes.strings.questionnaire_language_option_greek)
            Russian -> Platform().getString(SharedRes.strings.questionnaire_language_option_russian)
            Arabic -> Platform().getString(SharedRes.strings.questionnaire_language_option_arabic)
            Croatian -> Platform().getString(SharedRes.strings.questionnaire_language_option_croatian)
            Czech -> Platform().getString(SharedRes.strings.questionnaire_language_option_czech)
            Ukrainian -> Platform().getString(SharedRes.strings.questionnaire_language_option_ukrainian)
            Norwegian -> Platform().getString(SharedRes.strings.questionnaire_language_option_norwegian)
            Polish -> Platform().getString(SharedRes.strings.questionnaire_language_option_polish)
            SwissGerman -> Platform().getString(SharedRes.strings.questionnaire_language_option_swiss_german)
            Portuguese -> Platform().getString(SharedRes.strings.questionnaire_language_option_portuguese)
            Luxembourgish -> Platform().getString(SharedRes.strings.questionnaire_language_option_luxembourgish)
            Serbian -> Platform().getString(SharedRes.strings.questionnaire_language_option_serbian)
            Bosnian -> Platform().getString(SharedRes.strings.questionnaire_language_option_bosnian)
            Slovak -> Platform().getString(SharedRes.strings.questionnaire_language_option_slovak)
            Hindi -> Platform().getString(SharedRes.strings.questionnaire_language_option_hindi)
            Finnish -> Platform().getString(SharedRes.strings.questionnaire_language_option_finnish)
            MandarinChinese -> Platform().getString(SharedRes.strings.questionnaire_language_option_mandarin_chinese)
            Romanian -> Platform().getString(SharedRes.strings.questionnaire_language_option_romanian)
            Latvian -> Platform().getString(SharedRes.strings.questionnaire_language_option_latvian)
            Japanese -> Platform().getString(SharedRes.strings.questionnaire_language_option_japanese)
            Cantonese -> Platform().getString(SharedRes.strings.questionnaire_language_option_cantonese)
            Danish -> Platform().getString(SharedRes.strings.questionnaire_language_option_danish)
            Swedish -> Platform().getString(SharedRes.strings.questionnaire_language_option_swedish)
            Vietnamese -> Platform().getString(SharedRes.strings.questionnaire_language_option_vietnamese)
            Hungarian -> Platform().getString(SharedRes.strings.questionnaire_language_option_hungarian)
            Korean -> Platform().getString(SharedRes.strings.questionnaire_language_option_korean)
            Bulgarian -> Platform().getString(SharedRes.strings.questionnaire_language_option_bulgarian)
            Hebrew -> Platform().getString(SharedRes.strings.questionnaire_language_option_hebrew)
            GermanAustria -> Platform().getString(SharedRes.strings.questionnaire_language_option_german_austria)
            Malay -> Platform().getString(SharedRes.strings.questionnaire_language_option_malay)
            Lithuanian -> Platform().getString(SharedRes.strings.questionnaire_language_option_lithuanian)
            Cebuano -> Platform().getString(SharedRes.strings.questionnaire_language_option_cebuano)
            Maltese -> Platform().getString(SharedRes.strings.questionnaire_language_option_maltese)
            else -> value
        }

    /**
     * Only the first four entries map to a label, which is their English name. Every other entry
     * gives an empty string, so Italian.roundtableTrackingValue is "" and an empty result means
     * the language has no tracking label.
     */
    val roundtableTrackingValue: String
        get() = when(this){
            German -> "German"
            English -> "English"
            Spanish -> "Spanish"
            French -> "French"
            else -> ""
        }

    companion object {

        /**
         * Reverses value by comparing the given code against each entry's value in turn. No branch
         * returns null: any code not listed, such as "DE" with different case, an empty string or
         * "de_ch", falls back to English. Persian and Nepali are matched here even though they are
         * absent from the booking list. An entry added to the enum but not here is never returned,
         * and its code is read as English.
         */
        fun fromValue(languageValue: String) =
            when (languageValue) {
                German.value -> German
                English.value -> English
                Spanish.value -> Spanish
                French.value -> French
                Italian.value -> Italian
                Turkish.value -> Turkish
                Dutch.value -> Dutch
                Greek.value -> Greek
                Russian.value -> Russian
                Persian.value -> Persian
                Arabic.value -> Arabic
                Croatian.value -> Croatian
                Czech.value -> Czech
                Ukrainian.value -> Ukrainian
                Norwegian.value -> Norwegian
                Polish.value -> Polish
                SwissGerman.value -> SwissGerman
                Portuguese.value -> Portuguese
                Luxembourgish.value -> Luxembourgish
                Serbian.value -> Serbian
                Bosnian.value -> Bosnian
                Slovak.value -> Slovak
                Hindi.value -> Hindi
                Nepali.value -> Nepali
                Finnish.value -> Finnish
                MandarinChinese.value -> MandarinChinese
                Romanian.value -> Romanian
                Latvian.value -> Latvian
                Cantonese.value -> Cantonese
                Japanese.value -> Japanese
                Danish.value -> Danish
                Swedish.value -> Swedish
                Vietnamese.value -> Vietnamese
                Hungarian.value -> Hungarian
                Korean.value -> Korean
                Bulgarian.value -> Bulgarian
                Hebrew.value -> Hebrew
                GermanAustria.value -> GermanAustria
                Malay.value -> Malay
                Lithuanian.value -> Lithuanian
                Cebuano.value -> Cebuano
                Maltese.value -> Maltese
                else -> English
            }

        /**
         * Built as a new list on each access, in an order that differs from the declaration order
         * (Greek comes before Dutch, for example). Persian and Nepali are left out. Those are the
         * two entries whose bookingSessionLanguageTranslation falls back to the raw code, so every
         * language offered here has a questionnaire string.
         */
        val allSessionBookingLanguages: List<Language>
            get() = listOf(
                German,
                English,
                Spanish,
                French,
                Italian,
                Turkish,
                Greek,
                Russian,
                Arabic,
                Croatian,
                Czech,
                Norwegian,
                Polish,
                Portuguese,
                SwissGerman,
                Ukrainian,
                Dutch,
                Bosnian,
                Hindi,
                Luxembourgish,
                MandarinChinese,
                Finnish,
                Japanese,
                Cantonese,
                Romanian,
                Latvian,
                Danish,
                Swedish,
                Vietnamese,
                Hungarian,
                Korean,
                Bulgarian,
                Hebrew,
                Serbian,
                Malay,
                GermanAustria,
                Slovak,
                Lithuanian,
                Cebuano,
                Maltese
            )
    }
}
