/*
 * Lists the saved profiles and lets the user add new ones. onCreate loads profiles from PrefUtils
 * into one mutable list, and ProfileAdapter shares that list. The add dialog writes a new name
 * through PrefUtils, refills that same list from storage and tells the adapter to redraw. Back and
 * the toolbar Up arrow both start MainActivity, finish this screen and play a slide animation.
 */
package com.evsaro.howoldexactly.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.evsaro.howoldexactly.ProfileAdapter
import com.evsaro.howoldexactly.R
import com.evsaro.howoldexactly.models.Profile
import com.evsaro.howoldexactly.utilities.PrefUtils

class ProfileManagerActivity : AppCompatActivity() {
    /**
     * The adapter holds this same list instance, so refreshes must change it in place and never
     * reassign it.
     */
    private lateinit var profiles: ArrayList<Profile>
    private lateinit var utils: PrefUtils
    private lateinit var adapter: ProfileAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_manager)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        utils = PrefUtils(this)
        profiles = utils.getProfiles()
        adapter = ProfileAdapter(profiles, this)
        // The ListView shows this layout in place of rows whenever the adapter has no items.
        findViewById<ListView>(R.id.lv_profiles).emptyView = findViewById<LinearLayout>(android.R.id.empty)
        findViewById<ListView>(R.id.lv_profiles).adapter = adapter
    }

    @SuppressLint("InflateParams")
    private fun displayAddProfileDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Add Profile")
        val dialogLayout = LayoutInflater.from(this).inflate(R.layout.add_profile_dialog, null)
        builder.setView(dialogLayout)
        val et = dialogLayout.findViewById<EditText>(R.id.et_add_profile)
        // The dialog closes after either button, so a rejected name simply discards the input.
        builder.setPositiveButton(android.R.string.yes) { _, _ ->
            val profileName = et.text.toString().trim()
            // Whitespace-only input trims to empty, so nothing is saved.
            if (profileName.isNotEmpty()) {
                utils.createProfileName(createUid(),profileName)
                // clear plus addAll keeps the adapter's reference valid while reloading what
                // storage now holds, including the new entry.
                profiles.clear()
                profiles.addAll(utils.getProfiles())
                adapter.notifyDataSetChanged()
            }
        }

        builder.setNegativeButton(android.R.string.no) { _, _ -> }
        builder.create().show()
    }

    /**
     * The uid is the current epoch time in milliseconds as decimal text, for example 1700000000000
     * becomes "1700000000000".
     */
    private fun createUid(): String {
        return System.currentTimeMillis().toString()
    }

    /**
     * This starts MainActivity fresh instead of returning through the back stack, and the
     * transition override comes after finish so the slide applies to the exit.
     */
    override fun onBackPressed() {
        startActivity(Intent(this,MainActivity::class.java))
        finish()
        overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_profile, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_add_profile -> {
            displayAddProfileDialog()
            true
        }
        // The Up arrow repeats the back behaviour so both exits lead to MainActivity the same way.
        android.R.id.home -> {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
            overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

}
