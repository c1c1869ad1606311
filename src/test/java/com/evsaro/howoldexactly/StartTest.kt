/*
 * Builds MainActivity on a clean install and checks the first-launch state: the current profile is
 * default_profile, the title is the app name, and Joda-Time's zone data is loaded.
 */
package com.evsaro.howoldexactly

import android.support.v7.app.AppCompatActivity
import com.evsaro.howoldexactly.activities.MainActivity
import com.evsaro.howoldexactly.utilities.PrefUtils
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstLaunchSetsUpAndShowsTheDefaultProfile() {
        val activity: AppCompatActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No profile has been chosen yet, so PrefUtils reports the default one.
        assertEquals("default_profile", PrefUtils(activity).currentProfile())
        assertEquals("How Old Exactly", activity.supportActionBar!!.title)
        // App.onCreate loads Joda-Time's zone data: without it only UTC is known
        assertEquals("Europe/Paris", DateTimeZone.forID("Europe/Paris").id)
    }
}
