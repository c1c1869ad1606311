/*
 * Checks the profiles feature. The main menu opens ProfileManagerActivity, which lists stored
 * profiles, adds them through a name dialog, and renames or deletes them through each row's icons.
 * Choosing a row sends that profile back to MainActivity. Tests set state either through the UI or
 * directly through PrefUtils and SharedPreferences, then build fresh activities to see what was
 * stored. Each profile has its own preferences file named by its uid, holding its name and
 * dateSet. PrefUtils tracks which uid is current, with "default_profile" when none is chosen.
 */
package com.evsaro.howoldexactly

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.evsaro.howoldexactly.activities.MainActivity
import com.evsaro.howoldexactly.activities.ProfileManagerActivity
import com.evsaro.howoldexactly.utilities.PrefUtils
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    /**
     * Drains the main looper, so dialog handlers and list updates finish before any assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun manager() = Robolectric.buildActivity(ProfileManagerActivity::class.java).setup().get()

    private fun rows(activity: Activity): List<View> {
        idle()
        val list = activity.findViewById<ListView>(R.id.lv_profiles)
        // A ListView has no child rows until it is laid out; giving it a size makes it create rows
        // for the adapter's items.
        list.layout(0, 0, 480, 800)
        // Only laid-out rows are children, so this sees every profile only while the list fits in
        // 800 pixels.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(activity: Activity) = rows(activity).map { it.findViewById<TextView>(R.id.tv_lv_item_name).text.toString() }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Types the name into the open name dialog and confirms it. */
    private fun enterName(name: String) {
        // The dialog is looked up again on each line because getLatestDialog returns whichever
        // dialog was shown last.
        latestDialog().findViewById<EditText>(R.id.et_add_profile)!!.setText(name)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * nextStartedActivity consumes the intent, so each call returns the next activity started.
     */
    private fun startedActivity(from: Activity) = shadowOf(from).nextStartedActivity.component!!.className

    @Test
    fun theMainMenuOpensTheManagerWithTheEmptyViewWhenThereAreNoProfiles() {
        val home = main()
        shadowOf(home).clickMenuItem(R.id.action_profile_manager)
        assertEquals(ProfileManagerActivity::class.java.name, startedActivity(home))
        val activity = manager()
        // With no profiles, the empty view is visible and the list is gone.
        assertEquals(View.VISIBLE to View.GONE,
            activity.findViewById<View>(android.R.id.empty).visibility to activity.findViewById<View>(R.id.lv_profiles).visibility)
    }

    @Test
    fun addedProfilesShowNewestFirstAndStayStoredWhileABlankNameIsIgnored() {
        val activity = manager()
        for (name in listOf("Ann", "Bob", "   ")) {
            shadowOf(activity).clickMenuItem(R.id.action_add_profile)
            enterName(name)
            // Keeps the adds a few milliseconds apart, since the expected order is newest first.
            SystemClock.sleep(5)
        }
        // The blank name "   " added no row. A fresh manager shows the same list, so the adds were
        // stored.
        assertEquals(listOf("Bob", "Ann"), names(activity))
        assertEquals(listOf("Bob", "Ann"), names(manager()))
    }

    @Test
    fun choosingARowOpensMainWithThatProfilesNameAndDate() {
        val home = main()
        PrefUtils(home).createProfileName("p1", "Ann")
        // The array is year, month, day, with Calendar's zero-based month constants.
        PrefUtils(home).updateProfileDate("p1", intArrayOf(1990, Calendar.MAY, 4))
        // Writes dateSet straight into p1's preferences file; MainActivityTest reads the same flag
        // to tell whether a date was saved.
        home.getSharedPreferences("p1", Context.MODE_PRIVATE).edit().putBoolean("dateSet", true).apply()
        val activity = manager()
        rows(activity)[0].performClick()
        assertEquals("p1", PrefUtils(activity).currentProfile())
        assertEquals(MainActivity::class.java.name, startedActivity(activity))
        val ann = main()
        // Choosing the row made p1 current, so a new MainActivity takes its name as the title and
        // shows the 1990 date.
        assertEquals("Ann", ann.supportActionBar!!.title)
        assertTrue(ann.findViewById<TextView>(R.id.tv_date_of_birth).text.contains("1990"))
        // Switching back to the default profile must hide p1's date again.
        PrefUtils(home).setCurrentProfile("default_profile")
        assertFalse(main().findViewById<TextView>(R.id.tv_date_of_birth).text.contains("1990"))
    }

    @Test
    fun theEditIconRenamesAProfileButNotToABlankName() {
        val activity = main().let { PrefUtils(it).createProfileName("p1", "Ann"); manager() }
        rows(activity)[0].findViewById<View>(R.id.iv_lv_edit).performClick()
        // The edit dialog opens filled with the current name.
        assertEquals("Ann", latestDialog().findViewById<EditText>(R.id.et_add_profile)!!.text.toString())
        enterName("Anna")
        rows(activity)[0].findViewById<View>(R.id.iv_lv_edit).performClick()
        // A blank rename is ignored, so "Anna" stays in the list, in PrefUtils and in p1's own
        // file.
        enterName(" ")
        assertEquals(listOf("Anna"), names(activity))
        assertEquals("Anna", PrefUtils(activity).getProfiles()[0].name)
        assertEquals("Anna", activity.getSharedPreferences("p1", Context.MODE_PRIVATE).getString("name", null))
    }

    @Test
    fun theDeleteIconAsksAndRemovesTheProfileAndTheCurrentFallsBackToTheDefault() {
        val activity = main().let {
            PrefUtils(it).createProfileName("p1", "Ann")
            PrefUtils(it).setCurrentProfile("p1")
            manager()
        }
        rows(activity)[0].findViewById<View>(R.id.iv_lv_delete).performClick()
        // The negative button cancels, so the row stays.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(listOf("Ann"), names(activity))
        rows(activity)[0].findViewById<View>(R.id.iv_lv_delete).performClick()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(emptyList<String>(), names(activity))
        assertEquals(0, PrefUtils(activity).getProfiles().size)
        // Deleting clears the name in the profile's own file too. The current profile, which was
        // p1, falls back to default_profile.
        assertEquals(null, activity.getSharedPreferences("p1", Context.MODE_PRIVATE).getString("name", null))
        assertEquals("default_profile", PrefUtils(activity).currentProfile())
    }

    @Test
    fun backAndUpOpenMainAgain() {
        val back = manager()
        back.onBackPressed()
        assertEquals(MainActivity::class.java.name, startedActivity(back))
        val up = manager()
        shadowOf(up).clickMenuItem(android.R.id.home)
        assertEquals(MainActivity::class.java.name, startedActivity(up))
        // Both routes start MainActivity and also finish the manager.
        assertTrue(back.isFinishing && up.isFinishing)
    }

    @Test
    fun prefUtilsRenamesAndRemovesByUidAndKeepsTheCurrentProfile() {
        val prefs = PrefUtils(main())
        prefs.createProfileName("p1", "Ann")
        prefs.createProfileName("p2", "Bob")
        prefs.setCurrentProfile("p2")
        prefs.editProfileName("p1", "Anna")
        prefs.removeProfile("p1")
        assertEquals(listOf("p2" to "Bob"), prefs.getProfiles().map { it.uid to it.name })
        assertEquals("p2", prefs.currentProfile())
        val now = Calendar.getInstance()
        val date = prefs.getProfileDate("p2")
        // p2 has no stored date, so getProfileDate gives today. The comparison uses year, month
        // and day only, because the time of day differs.
        assertEquals(listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map { now[it] },
            listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map { date[it] })
    }
}
