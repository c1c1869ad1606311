/*
 * Turns one date, read from the Calendar given at construction, into display text using Joda-Time
 * LocalDate values, so the time of day is ignored. getData compares that date with today and
 * produces three strings: the age broken into units, the next-birthday line and the total day
 * count. The other public methods compare the date with today or look up its zodiac sign through
 * getZodiacMeta. Nothing is cached, so every call reads the current date afresh.
 */
package com.evsaro.howoldexactly.utilities

import com.evsaro.howoldexactly.models.Zodiac
import java.util.Calendar
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.format.DateTimeFormat

class DateUtils(private val userDefinedDate: Calendar) {
    /**
     * The result order is fixed: index 0 is the age breakdown, 1 the next-birthday text and 2 the
     * whole days between the date and today.
     */
    fun getData(): Array<String> {
        val dob = LocalDate(userDefinedDate)
        val now = LocalDate.now()
        val resultStrings = Array(3) { "" }

        resultStrings[0] = buildAgeDetailsString(Period(dob, now))
        resultStrings[1] = buildNextBirthdayDetailsString(dob, now)
        resultStrings[2] = Days.daysBetween(dob, now).days.toString()

        return resultStrings
    }

    private fun buildNextBirthdayDetailsString(dob: LocalDate, now: LocalDate): String {
        val age = Period(dob, now).years
        // Age is the period's full years, so on the birthday itself the age has already gone up
        // and the next birthday is a full year away. For example, born 2000-03-10 with today
        // 2024-05-20 gives age 24 and a next birthday of 2025-03-10.
        val nextBirthday = dob.plusYears(age + 1)
        val daysUntilBirthday = Days.daysBetween(now, nextBirthday).days
        val dayOfTheWeek = DateTimeFormat.forPattern("EEEE").print(nextBirthday).toUpperCase()
        return "your ${age + 1}${appendWithOrdinal(age + 1)} birthday is in $daysUntilBirthday days and falls on a $dayOfTheWeek"
    }

    /**
     * Joda's default period splits into years, months, weeks and days, and units equal to zero are
     * left out. For example, 2000-03-10 to 2024-05-20 gives 24 years, 2 months, 1 week and 3 days,
     * written one unit per line in capitals.
     */
    private fun buildAgeDetailsString(period: Period): String {
        val result = StringBuilder()
        val yearsOld = period.years
        val monthsOld = period.months
        val weeksOld = period.weeks
        val daysOld = period.days

        if (yearsOld != 0) {
            result.append(if (yearsOld == 1) "$yearsOld year\n" else "$yearsOld years\n")
        }

        if (monthsOld != 0) {
            result.append(if (monthsOld == 1) "$monthsOld month\n" else "$monthsOld months\n")
        }

        if (weeksOld != 0) {
            result.append(if (weeksOld == 1) "$weeksOld week\n" else "$weeksOld weeks\n")
        }

        if (daysOld != 0) {
            result.append(if (daysOld == 1) "$daysOld day\n" else "$daysOld days\n")
        }

        // Drops the newline after the last unit.
        result.deleteCharAt(result.length - 1)

        return result.toString().toUpperCase()
    }

    fun userDefinedDateIsAfterDateNow(): Boolean {
        return LocalDate(userDefinedDate).compareTo(LocalDate.now()) > 0
    }

    fun userDefinedDateIsToday(): Boolean {
        return LocalDate(userDefinedDate).compareTo(LocalDate.now()) == 0
    }

    fun getZodiacLabelAndDrawable(): Zodiac {
        val localDate = LocalDate(userDefinedDate)
        return getZodiacMeta(localDate.monthOfYear, localDate.dayOfMonth)
    }

    /**
     * Teens are judged by the last two digits, so 11, 12, 13 and 112 take "th", while 21, 22 and
     * 23 take "st", "nd" and "rd".
     */
    private fun appendWithOrdinal(n: Int): String {
        return if (n % 100 in 11..19) {
            "th"
        } else when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }
}
