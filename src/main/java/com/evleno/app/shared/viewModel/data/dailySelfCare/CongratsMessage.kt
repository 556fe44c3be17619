/*
 * Holds fifty congratulation messages: ten for daily meditation, ten each for the bad, not-good
 * and OK moods, and five each for good and great. Each constant carries a key string.
 * getTranslation maps a constant to its string resource and resolves that resource through
 * Platform at call time. The companion object groups the constants into private lists. The random
 * pickers draw from one group, and fromKey searches all groups together to turn a stored key back
 * into a constant.
 */
package com.evleno.app.shared.viewModel.data.dailySelfCare

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes.strings
import com.evleno.app.shared.viewModel.data.mood.Mood

/**
 * Each key is the constant name in lowercase without underscores, so MJ_NOT_GOOD_3 has the key
 * "mjnotgood3". fromKey returns the first match it finds, so keys must stay distinct for the
 * lookup to be unambiguous.
 */
enum class CongratsMessage(val key: String) {
    // Daily Meditation Motivations
    DM_1("dm1"), DM_2("dm2"), DM_3("dm3"), DM_4("dm4"), DM_5("dm5"),
    DM_6("dm6"), DM_7("dm7"), DM_8("dm8"), DM_9("dm9"), DM_10("dm10"),
    // Mood Journal Motivations - BAD
    MJ_BAD_1("mjbad1"), MJ_BAD_2("mjbad2"), MJ_BAD_3("mjbad3"), MJ_BAD_4("mjbad4"), MJ_BAD_5("mjbad5"),
    MJ_BAD_6("mjbad6"), MJ_BAD_7("mjbad7"), MJ_BAD_8("mjbad8"), MJ_BAD_9("mjbad9"), MJ_BAD_10("mjbad10"),
    // Mood Journal Motivations - NOT GOOD
    MJ_NOT_GOOD_1("mjnotgood1"), MJ_NOT_GOOD_2("mjnotgood2"), MJ_NOT_GOOD_3("mjnotgood3"),
    MJ_NOT_GOOD_4("mjnotgood4"), MJ_NOT_GOOD_5("mjnotgood5"), MJ_NOT_GOOD_6("mjnotgood6"),
    MJ_NOT_GOOD_7("mjnotgood7"), MJ_NOT_GOOD_8("mjnotgood8"), MJ_NOT_GOOD_9("mjnotgood9"),
    MJ_NOT_GOOD_10("mjnotgood10"),
    // Mood Journal Motivations - OK
    MJ_OK_1("mjok1"), MJ_OK_2("mjok2"), MJ_OK_3("mjok3"), MJ_OK_4("mjok4"), MJ_OK_5("mjok5"),
    MJ_OK_6("mjok6"), MJ_OK_7("mjok7"), MJ_OK_8("mjok8"), MJ_OK_9("mjok9"), MJ_OK_10("mjok10"),
    // Mood Journal Motivations - GOOD
    MJ_GOOD_1("mjgood1"), MJ_GOOD_2("mjgood2"), MJ_GOOD_3("mjgood3"),
    MJ_GOOD_4("mjgood4"), MJ_GOOD_5("mjgood5"),
    // Mood Journal Motivations - GREAT
    MJ_GREAT_1("mjgreat1"), MJ_GREAT_2("mjgreat2"), MJ_GREAT_3("mjgreat3"),
    MJ_GREAT_4("mjgreat4"), MJ_GREAT_5("mjgreat5");

    fun getTranslation(): String {
        // This when is exhaustive over the enum, so adding a constant without a branch here stops
        // compilation. Each branch picks the resource whose suffix equals the constant's key.
        val res = when (this) {
            DM_1 -> strings.daily_self_care_message_dm1
            DM_2 -> strings.daily_self_care_message_dm2
            DM_3 -> strings.daily_self_care_message_dm3
            DM_4 -> strings.daily_self_care_message_dm4
            DM_5 -> strings.daily_self_care_message_dm5
            DM_6 -> strings.daily_self_care_message_dm6
            DM_7 -> strings.daily_self_care_message_dm7
            DM_8 -> strings.daily_self_care_message_dm8
            DM_9 -> strings.daily_self_care_message_dm9
            DM_10 -> strings.daily_self_care_message_dm10
            MJ_BAD_1 -> strings.daily_self_care_message_mjbad1
            MJ_BAD_2 -> strings.daily_self_care_message_mjbad2
            MJ_BAD_3 -> strings.daily_self_care_message_mjbad3
            MJ_BAD_4 -> strings.daily_self_care_message_mjbad4
            MJ_BAD_5 -> strings.daily_self_care_message_mjbad5
            MJ_BAD_6 -> strings.daily_self_care_message_mjbad6
            MJ_BAD_7 -> strings.daily_self_care_message_mjbad7
            MJ_BAD_8 -> strings.daily_self_care_message_mjbad8
            MJ_BAD_9 -> strings.daily_self_care_message_mjbad9
            MJ_BAD_10 -> strings.daily_self_care_message_mjbad10
            MJ_NOT_GOOD_1 -> strings.daily_self_care_message_mjnotgood1
            MJ_NOT_GOOD_2 -> strings.daily_self_care_message_mjnotgood2
            MJ_NOT_GOOD_3 -> strings.daily_self_care_message_mjnotgood3
            MJ_NOT_GOOD_4 -> strings.daily_self_care_message_mjnotgood4
            MJ_NOT_GOOD_5 -> strings.daily_self_care_message_mjnotgood5
            MJ_NOT_GOOD_6 -> strings.daily_self_care_message_mjnotgood6
            MJ_NOT_GOOD_7 -> strings.daily_self_care_message_mjnotgood7
            MJ_NOT_GOOD_8 -> strings.daily_self_care_message_mjnotgood8
            MJ_NOT_GOOD_9 -> strings.daily_self_care_message_mjnotgood9
            MJ_NOT_GOOD_10 -> strings.daily_self_care_message_mjnotgood10
            MJ_OK_1 -> strings.daily_self_care_message_mjok1
            MJ_OK_2 -> strings.daily_self_care_message_mjok2
            MJ_OK_3 -> strings.daily_self_care_message_mjok3
            MJ_OK_4 -> strings.daily_self_care_message_mjok4
            MJ_OK_5 -> strings.daily_self_care_message_mjok5
            MJ_OK_6 -> strings.daily_self_care_message_mjok6
            MJ_OK_7 -> strings.daily_self_care_message_mjok7
            MJ_OK_8 -> strings.daily_self_care_message_mjok8
            MJ_OK_9 -> strings.daily_self_care_message_mjok9
            MJ_OK_10 -> strings.daily_self_care_message_mjok10
            MJ_GOOD_1 -> strings.daily_self_care_message_mjgood1
            MJ_GOOD_2 -> strings.daily_self_care_message_mjgood2
            MJ_GOOD_3 -> strings.daily_self_care_message_mjgood3
            MJ_GOOD_4 -> strings.daily_self_care_message_mjgood4
            MJ_GOOD_5 -> strings.daily_self_care_message_mjgood5
            MJ_GREAT_1 -> strings.daily_self_care_message_mjgreat1
            MJ_GREAT_2 -> strings.daily_self_care_message_mjgreat2
            MJ_GREAT_3 -> strings.daily_self_care_message_mjgreat3
            MJ_GREAT_4 -> strings.daily_self_care_message_mjgreat4
            MJ_GREAT_5 -> strings.daily_self_care_message_mjgreat5
        }
        // A new Platform is created on every call. The enum keeps only resource references and
        // turns them into text here, each time this method is called.
        return Platform().getString(res)
    }

    /**
     * These lists decide which constants can be picked at random or found by key. A new constant
     * must also be added to its group list, or it is skipped by both.
     */
    companion object {
        // DAILY MEDITATION
        private val allDailyMeditation = listOf(
            DM_1, DM_2, DM_3, DM_4, DM_5, DM_6, DM_7, DM_8, DM_9, DM_10
        )

        // MOOD JOURNAL - BAD
        private val allMoodJournalBad = listOf(
            MJ_BAD_1, MJ_BAD_2, MJ_BAD_3, MJ_BAD_4, MJ_BAD_5,
            MJ_BAD_6, MJ_BAD_7, MJ_BAD_8, MJ_BAD_9, MJ_BAD_10
        )

        // MOOD JOURNAL - NOT GOOD
        private val allMoodJournalNotGood = listOf(
            MJ_NOT_GOOD_1, MJ_NOT_GOOD_2, MJ_NOT_GOOD_3, MJ_NOT_GOOD_4, MJ_NOT_GOOD_5,
            MJ_NOT_GOOD_6, MJ_NOT_GOOD_7, MJ_NOT_GOOD_8, MJ_NOT_GOOD_9, MJ_NOT_GOOD_10
        )

        // MOOD JOURNAL - OK
        private val allMoodJournalOK = listOf(
            MJ_OK_1, MJ_OK_2, MJ_OK_3, MJ_OK_4, MJ_OK_5,
            MJ_OK_6, MJ_OK_7, MJ_OK_8, MJ_OK_9, MJ_OK_10
        )

        // MOOD JOURNAL - GOOD
        private val allMoodJournalGood = listOf(
            MJ_GOOD_1, MJ_GOOD_2, MJ_GOOD_3, MJ_GOOD_4, MJ_GOOD_5
        )

        // MOOD JOURNAL - GREAT
        private val allMoodJournalGreat = listOf(
            MJ_GREAT_1, MJ_GREAT_2, MJ_GREAT_3, MJ_GREAT_4, MJ_GREAT_5
        )

        /**
         * Joins the six groups in declaration order, giving fifty entries. Only fromKey uses this
         * list.
         */
        private val all = allDailyMeditation + allMoodJournalBad + allMoodJournalNotGood +
                allMoodJournalOK + allMoodJournalGood + allMoodJournalGreat

        /**
         * This is a linear, exact and case-sensitive search that returns null when no key matches.
         * For example, "dm1" yields DM_1, while "DM1" or "dm01" yield null.
         */
        fun fromKey(key: String): CongratsMessage? = all.find { it.key == key }

        // Get random message for daily meditation
        fun getRandomDailyMeditationMessage(): CongratsMessage {
            // All ten entries are equally likely. The list is never empty, so random() does not
            // throw.
            return allDailyMeditation.random()
        }

        // Get random message for mood journal based on mood; any other mood falls back to OK
        fun getRandomMoodJournalMessage(mood: Mood): CongratsMessage {
            // A good or great mood draws from five messages, so each has a 1-in-5 chance. The bad,
            // not-good and fallback groups have ten messages, so each has a 1-in-10 chance.
            return when (mood) {
                Mood.BAD -> allMoodJournalBad.random()
                Mood.NOT_GOOD -> allMoodJournalNotGood.random()
                Mood.GOOD -> allMoodJournalGood.random()
                Mood.GREAT -> allMoodJournalGreat.random()
                else -> allMoodJournalOK.random()
            }
        }
    }
}
