/*
 * Keeps profiles in SharedPreferences in two places. The default preferences hold a Gson JSON list
 * of Profile objects under "profiles", plus the current profile id and a first-launch flag. Each
 * profile also has its own preferences file, named by its key, holding its name, a dateSet flag
 * and its year, month and day. Renaming and removing update both places, so the list and the
 * per-profile files agree only while changes go through these methods.
 */
package com.evsaro.howoldexactly.utilities

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsaro.howoldexactly.R
import com.evsaro.howoldexactly.models.Profile
import java.util.ArrayList
import java.util.Calendar

class PrefUtils(private val ctx: Context) {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx)

    /**
     * An empty stored entry yields an empty list. Otherwise Gson rebuilds the list through a
     * TypeToken so the elements come back as Profile.
     */
    fun getProfiles(): ArrayList<Profile> {
        val jProfiles = prefs.getString("profiles", "")

        return if (jProfiles.isEmpty()) {
            ArrayList()
        } else {
            val type = object : TypeToken<ArrayList<Profile>>() {}.type
            Gson().fromJson(jProfiles, type)
        }
    }

    private fun saveProfiles(profiles: ArrayList<Profile>) {
        val jProfiles = Gson().toJson(profiles)
        prefs.edit().putString("profiles", jProfiles).apply()
    }

    /**
     * New profiles go in at index 0, so the list runs newest first. No date is written here, so
     * getProfileDate returns today until updateProfileDate is called.
     */
    fun createProfileName(key: String, name: String) {
        ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
            .edit()
            .putString("name", name)
            .putBoolean("dateSet", false)
            .apply()

        val profiles = getProfiles()
        profiles.add(0, Profile(name, key))

        saveProfiles(profiles)
    }

    fun editProfileName(key: String, name: String) {
        ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
            .edit()
            .putString("name", name)
            .apply()

        val profiles = getProfiles()
        // Only the first profile with a matching uid is renamed.
        for (i in profiles.indices) {
            if (profiles[i].uid == key) {
                profiles[i].name = name
                break
            }
        }
        saveProfiles(profiles)
    }

    /**
     * The month is stored in Calendar's zero-based form, matching the default taken from
     * Calendar.MONTH. Only year, month and day are set, so the time of day stays that of the call.
     */
    fun getProfileDate(key: String): Calendar {
        val prefs = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
        val cal = Calendar.getInstance()
        // defaults come from a separate, untouched calendar
        val now = Calendar.getInstance()
        cal.let {
            it.set(Calendar.YEAR, prefs.getInt("year", now[Calendar.YEAR]))
            it.set(Calendar.MONTH, prefs.getInt("month", now[Calendar.MONTH]))
            it.set(Calendar.DAY_OF_MONTH, prefs.getInt("day", now[Calendar.DAY_OF_MONTH]))
        }

        return cal
    }

    /**
     * Expects date as year, month and day, with the month in the same zero-based form that
     * getProfileDate reads back.
     */
    fun updateProfileDate(key: String, date: IntArray) {
        ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
            .edit()
            .putInt("year", date[0])
            .putInt("month", date[1])
            .putInt("day", date[2])
            .apply()
    }

    fun removeProfile(key: String) {
        ctx.getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().apply()
        val allProfiles = getProfiles()

        for (profile in allProfiles) {
            if (profile.uid == key) {
                allProfiles.remove(profile)
                // Stopping right after the removal keeps the loop from stepping on over the
                // changed list.
                break
            }
        }

        // If the removed profile was the current one, the current profile falls back to the
        // default one.
        if (key == currentProfile())
            setCurrentProfile("default_profile")

        saveProfiles(allProfiles)

    }

    fun currentProfile(): String {
        return prefs.getString("current_profile", "default val")
    }

    fun setCurrentProfile(uid: String) {
        prefs.edit().putString("current_profile", uid).apply()
    }

    fun isFirstTimeLaunch(): Boolean {
        return prefs.getBoolean("first_launch", true)
    }

    fun setNotFirstTimeLaunch() {
        prefs.edit().putBoolean("first_launch", false).apply()
    }

    /**
     * The default profile gets only its own preferences file and is not added to the "profiles"
     * list, so getProfiles does not return it.
     */
    fun setUpDefaultProfile() {
        //create default profile
        setCurrentProfile("default_profile")
        ctx.getSharedPreferences(
            "default_profile",
            Context.MODE_PRIVATE
        )
            .edit()
            .putString("name", ctx.resources.getString(R.string.app_name))
            .putBoolean("dateSet", false)
            .apply()
    }
}
