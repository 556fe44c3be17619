/*
 * Models a fixed questionnaire of twelve questions, each a singleton carrying a localized section
 * title, a localized question and the ordered answer choices it offers. The `next` property links
 * the singletons into one chain from MentalHealth to Apathy. A caller walks the questionnaire by
 * starting at MentalHealth and following `next` until it yields null. Answers are Option
 * singletons whose `value` is a fixed identifier and whose `text` is looked up from the shared
 * string resources. Question and option strings both come from Platform().getString.
 */
package com.evleno.app.shared.data.model.sessionBooking

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import kotlinx.serialization.Serializable

/**
 * The three constructor properties are set once per object. Because every subclass is a Kotlin
 * object, its strings are resolved through Platform().getString a single time, when that object is
 * first initialized, and then kept. The `when` expressions in `next` and Option.text have no else
 * branch, so adding a subclass here or in Option stops compilation until it is mapped there.
 */
@Serializable
sealed class SeverityScoreQuestion(
    val sectionTitle: String,
    val question: String,
    val options: List<Option>,
) {
    /**
     * First step of the chain. It uses the five-point scale from VeryBad to VeryGood, listed worst
     * first, and sets sectionTitle to an empty string.
     */
    @Serializable
    object MentalHealth : SeverityScoreQuestion(
            sectionTitle = "",
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_mental_state_subtitle),
            options = listOf(
                    Option.VeryBad,
                    Option.Bad,
                    Option.SoSo,
                    Option.RatherGood,
                    Option.VeryGood,
            ))

    /**
     * Mood through Motivation are a run of five questions that share one section title resource
     * and the same six-choice scale, ordered from AllOfTheTime down to AtNoTime. For example,
     * Mood.options[0] is AllOfTheTime and Mood.options[5] is AtNoTime.
     */
    @Serializable
    object Mood : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_in_relation),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_mood_level_subtitle),
            options = listOf(
                    Option.AllOfTheTime,
                    Option.MostOfTheTime,
                    Option.MoreThanHalfOfTheTime,
                    Option.LessThanHalfOfTheTime,
                    Option.SomeOfTheTime,
                    Option.AtNoTime,
            ))

    /**
     * Second of the shared-title run. Its options are built by a separate listOf call, equal in
     * content to Mood's list.
     */
    @Serializable
    object Relaxation : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_in_relation),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_relaxation_level_subtitle),
            options = listOf(
                    Option.AllOfTheTime,
                    Option.MostOfTheTime,
                    Option.MoreThanHalfOfTheTime,
                    Option.LessThanHalfOfTheTime,
                    Option.SomeOfTheTime,
                    Option.AtNoTime,
            ))

    /**
     * Its `next` is Sleep, keeping the order Mood, Relaxation, Energy, Sleep, Motivation for the
     * questions that share one heading.
     */
    @Serializable
    object Energy : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_in_relation),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_energy_level_subtitle),
            options = listOf(
                    Option.AllOfTheTime,
                    Option.MostOfTheTime,
                    Option.MoreThanHalfOfTheTime,
                    Option.LessThanHalfOfTheTime,
                    Option.SomeOfTheTime,
                    Option.AtNoTime,
            ))

    /**
     * Same options as Mood. Index 2 in its list is MoreThanHalfOfTheTime, after AllOfTheTime at 0
     * and MostOfTheTime at 1.
     */
    @Serializable
    object Sleep : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_in_relation),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_sleep_level_subtitle),
            options = listOf(
                    Option.AllOfTheTime,
                    Option.MostOfTheTime,
                    Option.MoreThanHalfOfTheTime,
                    Option.LessThanHalfOfTheTime,
                    Option.SomeOfTheTime,
                    Option.AtNoTime,
            ))

    /**
     * Last of the shared-title run. Its `next` moves on to PhysicalHealth, which has an empty
     * sectionTitle.
     */
    @Serializable
    object Motivation : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_in_relation),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_motivation_level_subtitle),
            options = listOf(
                    Option.AllOfTheTime,
                    Option.MostOfTheTime,
                    Option.MoreThanHalfOfTheTime,
                    Option.LessThanHalfOfTheTime,
                    Option.SomeOfTheTime,
                    Option.AtNoTime,
            ))

    /**
     * Reuses MentalHealth's five-point scale and, like it, sets sectionTitle to an empty string.
     */
    @Serializable
    object PhysicalHealth : SeverityScoreQuestion(
            sectionTitle = "",
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_physical_state_subtitle),
            options = listOf(
                    Option.VeryBad,
                    Option.Bad,
                    Option.SoSo,
                    Option.RatherGood,
                    Option.VeryGood,
            ))

    /**
     * Uses its own five-point intensity scale from NotAtAll to VeryStrongly. NotAtAll also ends
     * the day-count scale of the later questions, so that one Option object appears under two
     * different scales.
     */
    @Serializable
    object Stress : SeverityScoreQuestion(
            sectionTitle = "",
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_stress_level_subtitle),
            options = listOf(
                    Option.NotAtAll,
                    Option.Little,
                    Option.Medium,
                    Option.Strongly,
                    Option.VeryStrongly,
            ))

    /**
     * Anxiety through Apathy share the "how often" section title resource and a four-choice scale
     * running from NearlyEveryDay to NotAtAll. Their options.size is 4, against 6 for Mood and 5
     * for Stress.
     */
    @Serializable
    object Anxiety : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_how_often),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_anxiety_level_subtitle),
            options = listOf(
                    Option.NearlyEveryDay,
                    Option.MoreThanHalfOfTheDays,
                    Option.SeveralDays,
                    Option.NotAtAll,
            ))

    /**
     * Same section title and the same four options as Anxiety, which comes just before it in the
     * chain.
     */
    @Serializable
    object Worry : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_how_often),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_worry_level_subtitle),
            options = listOf(
                    Option.NearlyEveryDay,
                    Option.MoreThanHalfOfTheDays,
                    Option.SeveralDays,
                    Option.NotAtAll,
            ))

    /**
     * Followed by Apathy, the final question.
     */
    @Serializable
    object Depression : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_how_often),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_depression_level_subtitle),
            options = listOf(
                    Option.NearlyEveryDay,
                    Option.MoreThanHalfOfTheDays,
                    Option.SeveralDays,
                    Option.NotAtAll,
            ))

    /**
     * Last question: its `next` is null, which ends the walk through the questionnaire.
     */
    @Serializable
    object Apathy : SeverityScoreQuestion(
            sectionTitle = Platform().getString(SharedRes.strings.session_booking_severity_score_section_title_how_often),
            question = Platform().getString(SharedRes.strings.session_booking_severity_score_apathy_level_subtitle),
            options = listOf(
                    Option.NearlyEveryDay,
                    Option.MoreThanHalfOfTheDays,
                    Option.SeveralDays,
                    Option.NotAtAll,
            ))

    // The following question in the questionnaire, or null after the last one.
    val next: SeverityScoreQuestion?
        get() = when(this) {
            is MentalHealth -> Mood
            is Mood -> Relaxation
            is Relaxation -> Energy
            is Energy -> Sleep
            is Sleep -> Motivation
            is Motivation -> PhysicalHealth
            is PhysicalHealth -> Stress
            is Stress -> Anxiety
            is Anxiety -> Worry
            is Worry -> Depression
            is Depression -> Apathy
            is Apathy -> null
        }

    /**
     * Answer choices as singletons. `value` is a fixed snake_case identifier that does not change
     * with language, while `text` gives the localized wording shown for the same choice.
     */
    @Serializable
    sealed class Option(val value: String) {
        /**
         * Six-step scale used by Mood, Relaxation, Energy, Sleep and Motivation.
         */
        object AllOfTheTime : Option("all_of_the_time")
        object MostOfTheTime : Option("most_of_the_time")
        object MoreThanHalfOfTheTime : Option("more_than_half_of_the_time")
        object LessThanHalfOfTheTime : Option("less_than_half_of_the_time")
        object SomeOfTheTime : Option("some_of_the_time")
        object AtNoTime : Option("at_no_time")
        /**
         * Five-step scale used by MentalHealth and PhysicalHealth.
         */
        object VeryBad : Option("very_bad")
        object Bad : Option("bad")
        object SoSo : Option("so_so")
        object RatherGood : Option("rather_good")
        object VeryGood : Option("very_good")
        /**
         * Five-step scale used by Stress. NotAtAll also closes the four-step day scale.
         */
        object NotAtAll : Option("not_at_all")
        object Little : Option("little")
        object Medium : Option("medium")
        object Strongly : Option("strongly")
        object VeryStrongly : Option("very_strongly")
        /**
         * Day-count scale used by Anxiety, Worry, Depression and Apathy, together with NotAtAll.
         */
        object NearlyEveryDay : Option("nearly_every_day")
        object MoreThanHalfOfTheDays : Option("more_than_half_of_the_days")
        object SeveralDays : Option("several_days")

        /**
         * Unlike the question strings, this getter resolves its resource again on every read,
         * building a new Platform each time, so repeated reads repeat the lookup. The `when` must
         * name every Option object, including the four declared below it, or the file will not
         * compile.
         */
        val text: String
            get() = when (this) {
                is AllOfTheTime -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_all_of_the_time)
                is MostOfTheTime -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_most_of_the_time)
                is MoreThanHalfOfTheTime -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_more_than_half_of_the_time)
                is LessThanHalfOfTheTime -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_less_than_half_of_the_time)
                is SomeOfTheTime -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_some_of_the_time)
                is AtNoTime -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_at_no_time)
                is VeryBad -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_very_bad)
                is Bad -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_rather_bad)
                is SoSo -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_so_so)
                is RatherGood -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_rather_good)
                is VeryGood -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_very_good)
                is NotAtAll -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_not_at_all)
                is Little -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_little)
                is Medium -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_medium)
                is Strongly -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_strongly)
                is VeryStrongly -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_very_strongly)
                is NearlyEveryDay -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_nearly_every_day)
                is MoreThanHalfOfTheDays -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_more_than_half_of_the_days)
                is SeveralDays -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_several_days)
                is Always -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_always)
                is Frequently -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_frequently)
                is Sometimes -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_sometimes)
                is Rarely -> Platform().getString(SharedRes.strings.session_booking_severity_score_option_rarely)
            }

        /**
         * These four objects come after `text` in the source but are still Option subclasses, so
         * `text` must keep a branch for each of them.
         */
        object Always : Option("always")
        object Frequently : Option("frequently")
        object Sometimes : Option("sometimes")
        object Rarely : Option("rarely")
    }
}
