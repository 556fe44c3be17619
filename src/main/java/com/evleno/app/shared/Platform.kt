/*
 * Supplies device details, date arithmetic and formatting, localized strings and the app's version
 * label. Almost every date method first turns an ISO 8601 text into epoch milliseconds through
 * fromISOString. It then works on a fresh Calendar in the device's default time zone and formats
 * the result with a fresh SimpleDateFormat. That formatter's locale follows the current_locale
 * string resource: German for "de", English otherwise. Parse failures never escape these methods;
 * they end in an empty string, false or -1. Because the locale lookup reads a string resource,
 * date formatting depends on AppModule.appContext just as the getString methods do.
 */
package com.evleno.app.shared

import android.content.pm.PackageInfo
import android.os.Build

import com.evleno.app.shared.di.AppModule
import com.evleno.app.shared.localization.Localization
import com.evleno.app.shared.utils.ENVIRONMENT
import com.evleno.app.shared.utils.ENV_PROD
import com.evleno.app.shared.utils.VERSION

import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.StringResource

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class Platform {
    val os = ANDROID
    val platform = "Android ${Build.VERSION.SDK_INT}"
    /**
     * Model and build ID are joined directly, with no separator between them.
     */
    val deviceName = "${Build.MODEL}${Build.ID}"
    var debounceTimeMillis = 0L
        private set

    fun getStringDateForToday(): String {
        val dateFormat = SimpleDateFormat(MEDITATION_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage())
        val today = getCalendarInstance().time
        return dateFormat.format(today)
    }

    /**
     * Seconds precision drops milliseconds, so fromISOString reads this output back with its first
     * format.
     */
    fun getISOStringDateForNow(): String {
        val dateFormat = SimpleDateFormat(ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage())
        val today = getCalendarInstance().time
        return dateFormat.format(today)
    }

    /**
     * Returns the same instant rewritten in UTC; an input at 10:00 with offset +01:00 becomes
     * 09:00 followed by Z. Unparseable input gives an empty string.
     */
    fun toUTCString(isoDateString: String): String {
        return fromISOString(isoDateString)?.let { timeInMillis ->
            val dateFormat =
                SimpleDateFormat(UTC_ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage())
            // The literal 'Z' in UTC_ISO_DATE_TIME_FORMAT is only accurate because the zone is
            // forced to UTC here; otherwise local wall time would be labeled as UTC.
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            dateFormat.format(timeInMillis)
        }
            .orEmpty()
    }

    /**
     * Weekday and month names are spelled out in German or English, depending on
     * getDateLocaleForCurrentLanguage.
     */
    fun getNotesStringDateForToday(): String {
        val dateFormat = SimpleDateFormat(NOTES_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage())
        val today = getCalendarInstance().time
        return dateFormat.format(today)
    }

    /**
     * Truncation happens in the device zone. An instant at 23:30Z seen from UTC+02 is 01:30 of the
     * next local day, so the result is that next day's 00:00 with offset +02.
     */
    fun getStartOfDayForDate(isoDateString: String): String {
        return fromISOString(isoDateString)?.let { timeInMillis ->
            SimpleDateFormat(ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage()).format(
                timeInMillis.getBeginningOfDayTime()
            )
        }.orEmpty()
    }

    /**
     * The instant is unchanged; only its notation moves to the device offset, so 09:00Z read in
     * UTC+01 comes out as 10:00+01.
     */
    fun applyLocalTimeZone(isoDateString: String): String {
        return fromISOString(isoDateString)?.let { timeInMillis ->
            SimpleDateFormat(ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage()).format(
                timeInMillis
            )
        }.orEmpty()
    }

    fun getStartOfWeekFor(isoDateString: String): String {
        return fromISOString(isoDateString)?.let { timeInMillis ->
            SimpleDateFormat(ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage()).format(
                timeInMillis.getBeginningOfWeekTime()
            )
        }.orEmpty()
    }

    fun getStartOfMonthFor(isoDateString: String): String {
        return fromISOString(isoDateString)?.let { timeInMillis ->
            SimpleDateFormat(ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage()).format(
                timeInMillis.getBeginningOfMonthTime()
            )
        }.orEmpty()
    }

    fun getStartOfYearFor(isoDateString: String): String {
        return fromISOString(isoDateString)?.let { timeInMillis ->
            SimpleDateFormat(ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage()).format(
                timeInMillis.getBeginningOfYearTime()
            )
        }.orEmpty()
    }

    /**
     * Formats now, reparses it and truncates to local midnight, giving the start of today as an
     * ISO string.
     */
    fun getISOStringDateTimeForToday(): String {
        return getStartOfDayForDate(getISOStringDateForNow())
    }

    /**
     * Judged in the device zone, so one instant can fall on a weekend in one zone and a weekday in
     * another.
     */
    fun isDateOnWeekend(dateTimeMillis: Long): Boolean {
        val calendar = getCalendarInstance()
        calendar.timeInMillis = dateTimeMillis
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY
    }

    fun isDateInTheLast3Months(dateTimeMillis: Long): Boolean {
        val calendar = getCalendarInstance()
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentYear = calendar.get(Calendar.YEAR)
        calendar.timeInMillis = dateTimeMillis
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        // Counts calendar months, not days. With now in February (index 1) and the date in
        // November of the previous year (index 10): -12 + 10 - 1 = -3, which is true. Future
        // months give a positive diff and are false.
        val diff = (year - currentYear) * 12 + month - currentMonth
        return diff in -3..0
    }

    /**
     * Unparseable input counts as not this year.
     */
    fun isThisYear(isoDateString: String): Boolean {
        return fromISOString(isoDateString)?.let { timeInMillis ->
            val calendar = getCalendarInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            calendar.timeInMillis = timeInMillis
            val year = calendar.get(Calendar.YEAR)
            year == currentYear
        } ?: false
    }

    /**
     * Fields are compared in the device zone; if either string fails to parse, the result is
     * false.
     */
    fun isSameDay(isoDateString1: String, isoDateString2: String): Boolean {
        val calendar1 = fromISOString(isoDateString1)?.let { timeInMillis ->
            val calendar1 = getCalendarInstance()
            calendar1.timeInMillis = timeInMillis
            calendar1
        } ?: return false
        val calendar2 = fromISOString(isoDateString2)?.let { timeInMillis ->
            val calendar2 = getCalendarInstance()
            calendar2.timeInMillis = timeInMillis
            calendar2
        } ?: return false

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Hour 0..23 in the device zone, or -1 when the string does not parse.
     */
    fun getHourOfTheDate(isoString: String) =
        fromISOString(isoString)?.let { timeInMillis ->
            val calendar = getCalendarInstance()
            calendar.setTimeInMillis(timeInMillis)
            calendar.get(Calendar.HOUR_OF_DAY)
        } ?: -1

    fun getHourOfNow() = getHourOfTheDate(getISOStringDateForNow())

    /**
     * The pattern comes from the caller. An invalid pattern throws from the SimpleDateFormat
     * constructor, outside the null handling.
     */
    fun formatIsoDate(isoDateString: String, format: String): String {
        return fromISOString(isoDateString)?.let { timeInMillis ->
            val dateFormat = SimpleDateFormat(format, getDateLocaleForCurrentLanguage())
            dateFormat.format(timeInMillis)
        }.orEmpty()
    }

    /**
     * The pattern itself is a localized resource, so the layout can differ per language.
     */
    fun getDateForRoundtableEventCard(isoDateString: String): String {
        return formatIsoDate(isoDateString, getString(SharedRes.strings.roundtables_card_full_data_format))
    }

    /**
     * These tracking patterns are fixed; only names such as the weekday follow the chosen locale.
     */
    fun getRoundtableDateForTracking(isoDateString: String): String {
        return formatIsoDate(isoDateString, ROUNDTABLES_DATE_FORMAT)
    }

    fun getRoundtableTimeForTracking(isoDateString: String): String {
        return formatIsoDate(isoDateString, ROUNDTABLES_TIME_FORMAT)
    }

    fun getRoundtableDayOfWeekForTracking(isoDateString: String): String {
        return formatIsoDate(isoDateString, ROUNDTABLES_DAY_OF_WEEK_FORMAT)
    }

    /**
     * Returns a java.util.Date rather than millis; numberOfCalendarDaysUntil reads its time field
     * to subtract.
     */
    private fun Long.getBeginningOfDayTime() = getCalendarInstance().let { calendar ->
        calendar.timeInMillis = this
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.time
    }

    /**
     * Weeks start on Monday, as the mood journal calendar's weekday headers do.
     */
    private fun Long.getBeginningOfWeekTime() = getCalendarInstance().let { calendar ->
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.timeInMillis = this
        // Setting DAY_OF_WEEK resolves within the week defined by firstDayOfWeek, which is why
        // that is set first. A Sunday therefore moves back six days to the preceding Monday. With
        // a Sunday-first default it would move forward one day instead.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.time
    }

    /**
     * First day of the instant's month at local midnight.
     */
    private fun Long.getBeginningOfMonthTime() = getCalendarInstance().let { calendar ->
        calendar.timeInMillis = this
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.time

    }

    /**
     * January 1 at local midnight of the instant's year.
     */
    private fun Long.getBeginningOfYearTime() = getCalendarInstance().let { calendar ->
        calendar.timeInMillis = this
        calendar[Calendar.MONTH] = Calendar.JANUARY
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.time
    }

    fun numberOfCalendarDaysUntil(isoDateString: String): Long = fromISOString(isoDateString)?.let { time ->
        Math.round((time.getBeginningOfDayTime().time - getCalendarInstance().timeInMillis.getBeginningOfDayTime().time).toDouble() / DAY_IN_MILLIS)
    } ?: -1

    fun isWithinMinutes(isoDateString: String, minutes: Int): Boolean = fromISOString(isoDateString)?.let { time ->
        val timeDiff = time - getCalendarInstance().timeInMillis
        timeDiff <= minutes * MINUTE_IN_MILLIS
    } ?: false

    fun isDateBefore(isoDateString: String, toDateString: String): Boolean {
        // Strictly earlier; equal instants give false, as does any unparseable input.
        return fromISOString(isoDateString)?.let { time ->
            fromISOString(toDateString)?.let { toTime ->
                time < toTime
            }
        } ?: false
    }

    fun isDateAfter(isoDateString: String, fromDateString: String): Boolean {
        // Inclusive: equal instants count as after.
        return fromISOString(isoDateString)?.let { time ->
            fromISOString(fromDateString)?.let { fromTime ->
                time >= fromTime
            }
        } ?: false
    }

    fun isDateBetween(isoDateString: String, fromDateString: String, toDateString: String): Boolean {
        // Half-open range: from is included and to is excluded.
        return fromISOString(isoDateString)?.let { time ->
            fromISOString(toDateString)?.let { toTime ->
                fromISOString(fromDateString)?.let { fromTime ->
                    fromTime <= time && time < toTime
                }
            }
        } ?: false
    }

    fun addToIsoDate(isoDateString: String, months: Int = 0, days: Int = 0, hours: Int = 0, minutes: Int = 0): String {
        return fromISOString(isoDateString)?.let { time ->
            val calendar = getCalendarInstance()
            calendar.timeInMillis = time
            // Units are added in this order, and months clamp to the target month's length. From
            // the 31st, +1 month into a 30-day month lands on the 30th before the days are added.
            // Negative values subtract.
            calendar.add(Calendar.MONTH, months)
            calendar.add(Calendar.DAY_OF_YEAR, days)
            calendar.add(Calendar.HOUR_OF_DAY, hours)
            calendar.add(Calendar.MINUTE, minutes)
            getISOString(calendar.timeInMillis)
        }.orEmpty()
    }

    fun getISOString(timeInMillis: Long): String {
        val dateFormat = SimpleDateFormat(ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage())
        val calendar = getCalendarInstance()
        // The output offset is always the device's default zone.
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = timeInMillis
        return dateFormat.format(calendar.time)
    }

    // Falls back to the format with fractional seconds; returns null if neither format matches
    fun fromISOString(dateString: String): Long? =
        try {
            // parse reads from the start of the text. Any fractional part makes the zone letter
            // fail at the dot, which throws and triggers the fallback.
            SimpleDateFormat(ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage()).parse(dateString)?.time
        } catch (e: Exception) {
            try {
                // Fraction digits beyond three are cut, because the S field is read as a
                // millisecond count. ".123456Z" becomes ".123Z", which is 123 ms; uncut, it would
                // add 123456 ms, about two minutes.
                SimpleDateFormat(ALTERNATIVE_ISO_DATE_TIME_FORMAT, getDateLocaleForCurrentLanguage())
                    .parse(dateString.replace(Regex("(\\.\\d{3})\\d+"), "\$1"))?.time
            } catch (e: Exception) {
                null
            }
        }

    fun getStringForLanguage(): String {
        return getString(SharedRes.strings.current_locale)
    }

    private fun getDateLocaleForCurrentLanguage(): Locale {
        // Reads the string resource on every call, so date output follows a language change
        // without any cached state.
        return if (getString(SharedRes.strings.current_locale) == "de") Locale.GERMANY else Locale.ENGLISH
    }

    fun getTimezone(): String {
        val calendar = getCalendarInstance()
        return calendar.timeZone.id
    }

    fun getTimezoneOffset(): String {
        val calendar = getCalendarInstance()
        val tz = calendar.timeZone
        val offsetMillis = tz.rawOffset
        // The sign is flipped and daylight saving is not included, since rawOffset is used. In
        // UTC+01 this gives -3600000 / 60000 = -60, returned as "-60".
        return (-offsetMillis / MINUTE_IN_MILLIS).toString()
    }

    val versionName: String get() {
        val context = AppModule.appContext
        val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val version = packageInfo.versionName ?: VERSION
        // Outside production this yields "v <name> (<versionCode>) <ENVIRONMENT>", and in
        // production just "v <name>". VERSION is used when the package has no versionName.
        return if (ENVIRONMENT != ENV_PROD) "v $version (${packageInfo.versionCode}) $ENVIRONMENT" else "v $version"
    }

    fun getString(stringResource: StringResource): String {
        // A one-argument call resolves to this overload, which forwards an empty argument list.
        return getString(stringResource, emptyList())
    }

    fun getString(stringResource: StringResource, args: List<Any> = emptyList()): String {
        return Localization.get(stringResource, args).toString(AppModule.appContext)
    }

    fun getString(pluralResource: PluralsResource, count: Int, args: List<Any>): String {
        // count selects the plural form; args fill the placeholders.
        return Localization.getPlural(pluralResource, count, args).toString(AppModule.appContext)
    }

    /**
     * Each call creates a new Calendar in the default zone and locale, so the mutations made by
     * one method never leak into another.
     */
    private fun getCalendarInstance() = GregorianCalendar.getInstance()

    companion object {
        const val ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"
        // Six S letters, but fromISOString cuts the input to three digits before parsing with this
        // format.
        const val ALTERNATIVE_ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSX"
        // The Z is a literal, not a zone field; it is only accurate when the formatter's zone is
        // UTC.
        const val UTC_ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        const val MEDITATION_DATE_TIME_FORMAT = "dd.MM.yyyy"
        const val NOTES_DATE_TIME_FORMAT = "EEEE, d MMMM, yyyy"
        const val ROUNDTABLES_DATE_FORMAT = "MM/dd/yyyy"
        const val ROUNDTABLES_TIME_FORMAT = "hh:mm a"
        const val ROUNDTABLES_DAY_OF_WEEK_FORMAT = "EEEE"
        // 24 × 60 × 60 × 1000 milliseconds.
        private const val DAY_IN_MILLIS = 86_400_000
        private const val HOUR_IN_MILLIS = 3_600_000
        private const val MINUTE_IN_MILLIS = 60_000

        private const val ANDROID = "android"
    }
}
