/*
 * Shows age details for the current profile and lets the user pick its date of birth. onCreate
 * resolves the current profile id, opens a preferences file named by that id, and replays any
 * stored date through init. A date picked in the dialog reaches init through onDateSet. init
 * rejects future dates and today; otherwise it saves the date and fills the views from DateUtils.
 * The menu reads those views back for sharing or copying, or switches to ProfileManagerActivity.
 */
package com.evsaro.howoldexactly.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evsaro.howoldexactly.R
import com.evsaro.howoldexactly.dialogs.showGenericDialog
import com.evsaro.howoldexactly.enums.DialogType
import com.evsaro.howoldexactly.fragments.DatePickerFragment
import com.evsaro.howoldexactly.utilities.DateUtils
import com.evsaro.howoldexactly.utilities.PrefUtils
import com.evsaro.howoldexactly.utilities.TextUtils

import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

class MainActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener {

    private lateinit var sp: SharedPreferences
    private lateinit var prefs: PrefUtils
    private lateinit var currProfile: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolBar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)

        prefs = PrefUtils(this)

        // The default profile must exist before currentProfile is read below, and the first-launch
        // flag is cleared only after that setup.
        if (prefs.isFirstTimeLaunch()) {
            prefs.setUpDefaultProfile()
            prefs.setNotFirstTimeLaunch()
        }

        currProfile = prefs.currentProfile()
        // Per-profile keys such as "name" and "dateSet" live in a file named by the profile id;
        // the title falls back to the app name if no name is stored.
        sp = getSharedPreferences(currProfile, Context.MODE_PRIVATE)
        supportActionBar?.title = sp.getString("name", resources.getString(R.string.app_name))

        // Only a previously accepted date is replayed; on a new profile the views keep their
        // layout text until a date is picked.
        if (sp.getBoolean("dateSet", false)) {
            val dob = prefs.getProfileDate(currProfile)
            init(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH))

            val dobDisplay: TextView = findViewById(R.id.tv_date_of_birth)
            dobDisplay.text = getFormattedDate(dob)
        }

        val dobBtn: LinearLayout = findViewById(R.id.ll_dob_container)
        dobBtn.setOnClickListener {
            val datePicker = DatePickerFragment()
            datePicker.show(supportFragmentManager, "date_picker")
        }
    }

    //formats the DOB set by the user for display
    private fun getFormattedDate(calendar: Calendar): String {
        return DateFormat.getDateInstance(DateFormat.FULL).format(calendar.timeInMillis)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        init(year, month, day)
    }

    //updates the UI with the given DOB (dob)
    private fun init(year: Int, month: Int, day: Int) {

        //the date selected by the user (dob)
        val dob = Calendar.getInstance()
        // Calendar.getInstance keeps the current time of day, and only year, month and day are
        // replaced; month is zero-based, as DatePickerDialog delivers it.
        dob.set(Calendar.YEAR, year)
        dob.set(Calendar.MONTH, month)
        dob.set(Calendar.DAY_OF_MONTH, day)

        val dateUtils = DateUtils(dob)

        //display an error dialog if user selects a date from the future or from today.
        when {
            // The future check runs first, and either rejected case leaves the stored date, the
            // dateSet flag and the views unchanged.
            dateUtils.userDefinedDateIsAfterDateNow() -> showGenericDialog(this, DialogType.TIME_TRAVELLER)
            dateUtils.userDefinedDateIsToday() -> showGenericDialog(this, DialogType.BORN_TODAY)

            else -> {
                prefs.updateProfileDate(currProfile, intArrayOf(year, month, day))
                // Setting dateSet after the date is stored lets the next onCreate replay it.
                sp.edit().putBoolean("dateSet", true).apply()

                //displays the users DOB
                val dobDisplay: TextView = findViewById(R.id.tv_date_of_birth)
                dobDisplay.text = getFormattedDate(dob)

                val data = dateUtils.getData()

                val ageDisplay: TextView = findViewById(R.id.tv_age_now)
                ageDisplay.text = data[0]

                val nextBDayDisplay: TextView = findViewById(R.id.tv_next_birthday)
                nextBDayDisplay.text = data[1]

                val ageInDays: TextView = findViewById(R.id.tv_age_in_days)
                // data[2] must be an integer string, or toInt throws; it is grouped per the
                // default locale, so in English "12345" becomes "12,345 days".
                ageInDays.text = String.format(Locale.getDefault(),
                        "%,d days",
                        data[2].toInt())

                val zodiacData = dateUtils.getZodiacLabelAndDrawable()
                val zodiacDisplay: TextView = findViewById(R.id.tv_zodiac)
                zodiacDisplay.text = zodiacData.label

                val zodiacImgDisplay: ImageView = findViewById(R.id.iv_zodiac_symbol)
                zodiacImgDisplay.setImageResource(zodiacData.img_id)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_profile_manager -> {
                startActivity(Intent(this, ProfileManagerActivity::class.java))
                // This activity is finished rather than kept behind ProfileManagerActivity;
                // ProfileAdapter later starts a new one, which reloads the current profile.
                finish()
                overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_exit)
            }

            // Share and copy both use whatever the views show now, so before any date is set they
            // get the layout's initial texts.
            R.id.action_share -> TextUtils(this, content()).share()
            R.id.action_copy -> TextUtils(this, content()).copy()

            else -> showGenericDialog(this, DialogType.ATTRIBUTION)
        }
        return true
    }

    /**
     * Returns the displayed texts in a fixed order: date of birth, age, days, next birthday, then
     * zodiac.
     */
    private fun content(): Array<String> {

        val dob: TextView = findViewById(R.id.tv_date_of_birth)
        val age: TextView = findViewById(R.id.tv_age_now)
        val days: TextView = findViewById(R.id.tv_age_in_days)
        val nextBday: TextView = findViewById(R.id.tv_next_birthday)
        val zodiac: TextView = findViewById(R.id.tv_zodiac)

        return arrayOf(dob.text.toString(), age.text.toString(),
                days.text.toString(), nextBday.text.toString(), zodiac.text.toString())
    }
}
