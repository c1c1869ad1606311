/*
 * Checks the text that DateUtils.getData builds for a birth date and the sign that getZodiacMeta
 * picks for a month and day. Birth dates are counted back from today, so each expected value holds
 * on whatever day the suite runs. dataFor turns each birth date into a Calendar. In the returned
 * array, index 0 is the age text, index 1 the next-birthday sentence and index 2 the age in days.
 */
package com.evsaro.howoldexactly

import com.evsaro.howoldexactly.utilities.DateUtils
import com.evsaro.howoldexactly.utilities.getZodiacMeta
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateRulesTest {
    /**
     * Every birth date below is an offset from this value, which keeps the expected texts
     * independent of the run date.
     */
    private val today = LocalDate.now()

    /**
     * Sets the Calendar to the start of that day in the system zone, which is the form DateUtils
     * takes.
     */
    private fun dataFor(dob: LocalDate): Array<String> = DateUtils(Calendar.getInstance().apply {
        time = Date.from(dob.atStartOfDay(ZoneId.systemDefault()).toInstant())
    }).getData()

    @Test
    fun ageTextLeavesOutZeroPartsAndUsesTheSingularForOne() {
        // months back land on an earlier or the same day of the month, so only the years and months lines are fixed
        assertEquals(listOf("1 YEAR", "1 MONTH"), dataFor(today.minusMonths(13))[0].lines().take(2))
        assertEquals(listOf("2 YEARS", "2 MONTHS"), dataFor(today.minusMonths(26))[0].lines().take(2))
        // Ten days is less than a month, so the text has weeks and days only: 10 = 1 week + 3
        // days. Zero parts are left out, and the plural is used only above one.
        assertEquals("1 WEEK\n3 DAYS", dataFor(today.minusDays(10))[0])
        assertEquals("2 WEEKS\n1 DAY", dataFor(today.minusDays(15))[0])
        // Index 2 holds the whole age in days, here 15.
        assertEquals("15", dataFor(today.minusDays(15))[2])
    }

    @Test
    fun nextBirthdayTellsItsOrdinalDaysAndWeekday() {
        // 28 years: a multiple of 4, so a 29 February birthday exists in both years
        val birthday = today.plusDays(5)
        // The birth date is 28 years before a day 5 days ahead, so the next birthday is the 28th
        // and is 5 days away.
        assertEquals("your 28th birthday is in 5 days and falls on a ${birthday.dayOfWeek}", dataFor(birthday.minusYears(28))[1])
        val ordinals = mapOf(1 to "1st", 2 to "2nd", 3 to "3rd", 4 to "4th", 11 to "11th", 12 to "12th", 13 to "13th",
            21 to "21st", 22 to "22nd", 23 to "23rd", 100 to "100th", 111 to "111th", 112 to "112th", 113 to "113th")
        for ((n, ordinal) in ordinals) {
            // The second word of the sentence is the ordinal. The values 11 to 13 and 111 to 113
            // take "th", while 21 to 23 take st, nd and rd, so the teens rule is checked on the
            // last two digits.
            assertEquals(ordinal, dataFor(birthday.minusYears(n.toLong()))[1].split(" ")[1])
        }
    }

    @Test
    fun zodiacSignsStartAndEndOnTheirDays() {
        val signs = listOf("Capricorn" to R.drawable.capricorn, "Aquarius" to R.drawable.aquarius, "Pisces" to R.drawable.pisces,
            "Aries" to R.drawable.aries, "Taurus" to R.drawable.taurus, "Gemini" to R.drawable.gemini,
            "Cancer" to R.drawable.cancer, "Leo" to R.drawable.leo, "Virgo" to R.drawable.virgo,
            "Libra" to R.drawable.libra, "Scorpio" to R.drawable.scorpio, "Sagittarius" to R.drawable.sagittarius)
        // first day of each sign, from Capricorn's 22 December on
        val starts = listOf(12 to 22, 1 to 20, 2 to 19, 3 to 21, 4 to 20, 5 to 21, 6 to 21, 7 to 23, 8 to 23, 9 to 23, 10 to 23, 11 to 22)
        for (i in signs.indices) {
            val (m, d) = starts[i]
            // Wraps from Sagittarius back to Capricorn, so each sign's last day is the day before
            // the next sign starts.
            val (nextM, nextD) = starts[(i + 1) % 12]
            // Only the month and day reach getZodiacMeta, so a fixed year works across the
            // December–January wrap. For example, Capricorn's last day is 20 January minus one
            // day, which is 19 January.
            val last = LocalDate.of(2001, nextM, nextD).minusDays(1)
            for (day in listOf(LocalDate.of(2001, m, d), last)) {
                // Compares both the label and the drawable id, so a correct name paired with the
                // wrong image still fails.
                assertEquals(signs[i], getZodiacMeta(day.monthValue, day.dayOfMonth).let { it.label to it.img_id })
            }
        }
    }
}
