/*
 * Holds two ordered tables that pair Language values with string resource ids from the shared
 * module's R class, so a screen can show a localized label for each language. Each entry is a
 * Pair, with the Language first and the R.string id second, not a map entry. Finding a label
 * therefore means scanning a list for the matching first element, and a language absent from a
 * table has no label in it. Both lists keep the order written here. LANGUAGES uses the
 * questionnaire option strings, while EXPERT_LANGUAGES uses a separate set of expert_language
 * strings.
 */
package com.evleno.app.androidApp.ui.mappings

import com.evleno.app.shared.R
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.Language.*

/**
 * Used to map strings to languages
 */
val LANGUAGES: List<Pair<Language, Int>> = listOf(
    German to R.string.questionnaire_language_option_german,
    English to R.string.questionnaire_language_option_english,
    Spanish to R.string.questionnaire_language_option_spanish,
    French to R.string.questionnaire_language_option_french,
    Italian to R.string.questionnaire_language_option_italian,
    Turkish to R.string.questionnaire_language_option_turkish,
    Greek to R.string.questionnaire_language_option_greek,
    Russian to R.string.questionnaire_language_option_russian,
    Arabic to R.string.questionnaire_language_option_arabic,
    Croatian to R.string.questionnaire_language_option_croatian,
    Czech to R.string.questionnaire_language_option_czech,
    Norwegian to R.string.questionnaire_language_option_norwegian,
    Polish to R.string.questionnaire_language_option_polish,
    Portuguese to R.string.questionnaire_language_option_portuguese,
    SwissGerman to R.string.questionnaire_language_option_swiss_german,
    Ukrainian to R.string.questionnaire_language_option_ukrainian,
    Dutch to R.string.questionnaire_language_option_dutch,
    Bosnian to R.string.questionnaire_language_option_bosnian,
    Hindi to R.string.questionnaire_language_option_hindi,
    Luxembourgish to R.string.questionnaire_language_option_luxembourgish,
    MandarinChinese to R.string.questionnaire_language_option_mandarin_chinese,
    Finnish to R.string.questionnaire_language_option_finnish,
    Japanese to R.string.questionnaire_language_option_japanese,
    Cantonese to R.string.questionnaire_language_option_cantonese,
    Romanian to R.string.questionnaire_language_option_romanian,
    Latvian to R.string.questionnaire_language_option_latvian,
    Danish to R.string.questionnaire_language_option_danish
)

/**
 * Every language in LANGUAGES appears here too, plus four that are not offered there: Persian,
 * Serbian, Slovak and Nepali, giving 31 entries against 27. The order also differs; for example,
 * Dutch follows Turkish here but follows Ukrainian in LANGUAGES, so index positions in one list do
 * not match the other. The resource names differ between the tables as well, and some include an
 * option_ part, so adding a language to one table does not add it to the other.
 */
val EXPERT_LANGUAGES: List<Pair<Language, Int>> =
    listOf(
        German to R.string.expert_language_german,
        English to R.string.expert_language_english,
        Spanish to R.string.expert_language_spanish,
        French to R.string.expert_language_french,
        Italian to R.string.expert_language_italian,
        Turkish to R.string.expert_language_turkish,
        Dutch to R.string.expert_language_dutch,
        Greek to R.string.expert_language_greek,
        Russian to R.string.expert_language_russian,
        Persian to R.string.expert_language_persian,
        Arabic to R.string.expert_language_arabic,
        Croatian to R.string.expert_language_croatian,
        Czech to R.string.expert_language_czech,
        Ukrainian to R.string.expert_language_ukrainian,
        Norwegian to R.string.expert_language_norwegian,
        Polish to R.string.expert_language_polish,
        Portuguese to R.string.expert_language_portuguese,
        SwissGerman to R.string.expert_language_swiss_german,
        Luxembourgish to R.string.expert_language_option_luxembourgish,
        Serbian to R.string.expert_language_option_serbian,
        Bosnian to R.string.expert_language_option_bosnian,
        Slovak to R.string.expert_language_option_slovak,
        Hindi to R.string.expert_language_option_hindi,
        Nepali to R.string.expert_language_option_nepali,
        Finnish to R.string.expert_language_option_finnish,
        MandarinChinese to R.string.expert_language_option_mandarin_chinese,
        Romanian to R.string.expert_language_option_romanian,
        Latvian to R.string.expert_language_option_latvian,
        Japanese to R.string.expert_language_option_japanese,
        Cantonese to R.string.expert_language_option_cantonese,
        Danish to R.string.expert_language_option_danish
    )
