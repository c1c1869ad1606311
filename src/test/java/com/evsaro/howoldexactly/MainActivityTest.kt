/*
 * Drives MainActivity through Robolectric as a user would. launch sets up the activity, openPicker
 * taps the date box and returns the DatePickerDialog, and pick enters a date there and confirms
 * it. The tests then read the text views, the latest dialog, started intents, the clipboard and
 * the "default_profile" preferences. They check four things: a past date is stored and shown;
 * today or a later date brings a dialog and changes nothing; a fresh activity shows the stored
 * date; and share and copy send the shown values.
 */
package com.evsaro.howoldexactly

import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsaro.howoldexactly.activities.MainActivity
import com.evsaro.howoldexactly.dialogs.showGenericDialog
import com.evsaro.howoldexactly.enums.DialogType
import com.evsaro.howoldexactly.utilities.getZodiacMeta
import java.text.DateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val today = LocalDate.now()
    // a text of each dialog's layout
    private val dialogTexts = mapOf(DialogType.TIME_TRAVELLER to "time traveller", DialogType.BORN_TODAY to "born today",
        DialogType.ATTRIBUTION to "Built with", DialogType.SOURCE_CODE to "source code")

    /**
     * setup takes the activity through create, start and resume, so its views are filled before
     * any test reads them.
     */
    private fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the date-of-birth box, as a person does. */
    private fun openPicker(activity: MainActivity): DatePickerDialog {
        activity.findViewById<View>(R.id.ll_dob_container).performClick()
        // Runs the work posted on the main looper, so the dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as DatePickerDialog
    }

    /**
     * The month is zero-based, as DatePicker reports it, so January reads 0.
     */
    private fun DatePickerDialog.shownDate() = datePicker.let { listOf(it.year, it.month, it.dayOfMonth) }

    /** Picks the date in the date picker and confirms it. */
    private fun pick(activity: MainActivity, date: LocalDate) {
        val picker = openPicker(activity)
        // updateDate takes a zero-based month, hence monthValue - 1.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the positive button's handler run and update the views before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the latest alert dialog's content view as a TextView; its text is how the dialog types
     * are told apart.
     */
    private fun latestDialogText() = (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as TextView).text.toString()

    @Test
    fun pickingAPastDateStoresItAndShowsEveryResult() {
        val activity = launch().get()
        // Going back 28 years and 10 days means the age starts with 28 YEARS and the next
        // birthday, just under a year away, is the 29th.
        val dob = today.minusYears(28).minusDays(10)
        // With nothing stored yet, the picker opens on today.
        assertEquals(listOf(today.year, today.monthValue - 1, today.dayOfMonth), openPicker(activity).shownDate())
        pick(activity, dob)

        val cal = calendarOf(dob)
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(cal.time), activity.text(R.id.tv_date_of_birth))
        assertTrue(activity.text(R.id.tv_age_now).startsWith("28 YEARS\n"))
        assertTrue(activity.text(R.id.tv_next_birthday).startsWith("your 29th birthday is in "))
        // %,d groups thousands with the default locale's separator, matching how the activity
        // formats the count.
        assertEquals(String.format("%,d days", ChronoUnit.DAYS.between(dob, today)), activity.text(R.id.tv_age_in_days))
        val zodiac = getZodiacMeta(dob.monthValue, dob.dayOfMonth)
        assertEquals(zodiac.label, activity.text(R.id.tv_zodiac))
        // createdFromResId ties the shown image to the drawable id that getZodiacMeta gives for
        // the birth month and day.
        assertEquals(zodiac.img_id, shadowOf(activity.findViewById<ImageView>(R.id.iv_zodiac_symbol).drawable).createdFromResId)

        // stored: the picker opens on it now
        assertEquals(listOf(dob.year, dob.monthValue - 1, dob.dayOfMonth), openPicker(activity).shownDate())
    }

    @Test
    fun aFutureDateOrTodayIsRefusedAndNothingChanges() {
        val activity = launch().get()
        val shown = activity.text(R.id.tv_date_of_birth)
        pick(activity, today.plusDays(1))
        // Tomorrow brings the time-traveller dialog; today then brings the born-today dialog.
        assertTrue(latestDialogText().contains(dialogTexts.getValue(DialogType.TIME_TRAVELLER)))
        pick(activity, today)
        assertTrue(latestDialogText().contains(dialogTexts.getValue(DialogType.BORN_TODAY)))
        assertEquals(shown, activity.text(R.id.tv_date_of_birth))
        // dateSet stays false in the default profile's preferences, so neither refused date was
        // saved.
        assertFalse(activity.getSharedPreferences("default_profile", Context.MODE_PRIVATE).getBoolean("dateSet", false))
    }

    @Test
    fun aRecreatedScreenShowsTheStoredDateAgain() {
        val activity = launch().get()
        pick(activity, today.minusYears(3))
        // A second activity built from scratch must read the stored date back and show the same
        // text in all five views.
        val again = launch().get()
        for (id in listOf(R.id.tv_date_of_birth, R.id.tv_age_now, R.id.tv_next_birthday, R.id.tv_age_in_days, R.id.tv_zodiac)) {
            assertEquals(activity.text(id), again.text(id))
        }
    }

    /**
     * The order matches the share text: date of birth, age, age in days, next birthday, zodiac.
     */
    private fun shownValues(activity: MainActivity) = listOf(R.id.tv_date_of_birth, R.id.tv_age_now,
        R.id.tv_age_in_days, R.id.tv_next_birthday, R.id.tv_zodiac).map { activity.text(it) }

    @Test
    fun shareSendsTheShownValuesAsPlainText() {
        val activity = launch().get()
        pick(activity, today.minusYears(5))
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        val expected = "DATE OF BIRTH:\n%s\n\nAGE:\n%s\n\nAGE IN DAYS:\n%s\n\nNEXT BIRTHDAY:\n%s\n\nZODIAC SIGN:\n%s\n\n(Information correct as of "
        // Only the start is compared, because the text continues after the "(Information correct
        // as of " prefix with content this test does not fix.
        assertTrue(text.startsWith(String.format(expected, *shownValues(activity).toTypedArray())))
    }

    @Test
    fun copyPutsTheSameTextOnTheClipboard() {
        val activity = launch().get()
        pick(activity, today.minusYears(5))
        shadowOf(activity).clickMenuItem(R.id.action_copy)
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val text = clip.getItemAt(0).text.toString()
        // Each shown value must appear on a line of its own in the clipboard text, with a newline
        // on either side.
        assertTrue(shownValues(activity).all { text.contains("\n$it\n") } && text.contains("(Information correct as of "))
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMenusOtherItemShowsTheAttributionAndEachDialogTypeHasItsLayout() {
        val activity = launch().get()
        shadowOf(activity).clickMenuItem(R.id.action_attribution)
        assertTrue(latestDialogText().contains(dialogTexts.getValue(DialogType.ATTRIBUTION)))
        // Goes through every DialogType, so a type with no entry in dialogTexts makes getValue
        // throw.
        for (type in DialogType.values()) {
            showGenericDialog(activity, type)
            assertTrue(latestDialogText().contains(dialogTexts.getValue(type)))
        }
    }

    /**
     * Uses the same midnight-in-system-zone conversion as the activity's date handling, so the
     * formatted date matches what the activity shows.
     */
    private fun calendarOf(date: LocalDate): Calendar =
        Calendar.getInstance().apply { time = java.util.Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()) }
}
