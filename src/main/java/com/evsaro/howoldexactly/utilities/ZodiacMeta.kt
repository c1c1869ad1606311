/*
 * Maps a month and day to a Zodiac holding a sign name and its drawable, with one branch per
 * month.
 */
package com.evsaro.howoldexactly.utilities

import com.evsaro.howoldexactly.R
import com.evsaro.howoldexactly.models.Zodiac

/**
 * m is 1-based, as Joda's monthOfYear gives it. Each month has one cutoff day: days up to it give
 * the sign that began in the previous month, and later days give the next sign. For example, March
 * 20 gives Pisces and March 21 gives Aries. d is not checked against the month's length.
 */
fun getZodiacMeta(m: Int, d: Int): Zodiac {
    // January's cutoff carries December's Capricorn through January 19, and January 20 starts
    // Aquarius.
    if (m == 1) {
        return if (d <= 19) Zodiac("Capricorn", R.drawable.capricorn) else Zodiac(
            "Aquarius",
            R.drawable.aquarius
        )
    }
    if (m == 2) {
        return if (d <= 18) Zodiac("Aquarius", R.drawable.aquarius) else Zodiac(
            "Pisces",
            R.drawable.pisces
        )
    }
    if (m == 3) {
        return if (d <= 20) Zodiac("Pisces", R.drawable.pisces) else Zodiac(
            "Aries",
            R.drawable.aries
        )
    }
    if (m == 4) {
        return if (d <= 19) Zodiac("Aries", R.drawable.aries) else Zodiac(
            "Taurus",
            R.drawable.taurus
        )
    }
    if (m == 5) {
        return if (d <= 20) Zodiac("Taurus", R.drawable.taurus) else Zodiac(
            "Gemini",
            R.drawable.gemini
        )
    }
    if (m == 6) {
        return if (d <= 20) Zodiac("Gemini", R.drawable.gemini) else Zodiac(
            "Cancer",
            R.drawable.cancer
        )
    }
    if (m == 7) {
        return if (d <= 22) Zodiac("Cancer", R.drawable.cancer) else Zodiac("Leo", R.drawable.leo)
    }
    if (m == 8) {
        return if (d <= 22) Zodiac("Leo", R.drawable.leo) else Zodiac(
            "Virgo",
            R.drawable.virgo
        )
    }
    if (m == 9) {
        return if (d <= 22) Zodiac("Virgo", R.drawable.virgo) else Zodiac(
            "Libra",
            R.drawable.libra
        )
    }
    if (m == 10) {
        return if (d <= 22) Zodiac("Libra", R.drawable.libra) else Zodiac(
            "Scorpio",
            R.drawable.scorpio
        )
    }
    if (m == 11) {
        return if (d <= 21) Zodiac("Scorpio", R.drawable.scorpio) else Zodiac(
            "Sagittarius",
            R.drawable.sagittarius
        )
    }
    // December days up to 21 give Sagittarius and later days give Capricorn. Any m outside 1 to 12
    // also gives Capricorn.
    return if (m == 12) (if (d <= 21) Zodiac(
        "Sagittarius",
        R.drawable.sagittarius
    ) else Zodiac("Capricorn", R.drawable.capricorn)) else Zodiac(
        "Capricorn",
        R.drawable.capricorn
    )
}
