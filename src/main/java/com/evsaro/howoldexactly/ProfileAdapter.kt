/*
 * Backs a list view of profiles, with one row per Profile showing its name plus select, edit and
 * delete actions. Each row's listeners capture the row position and index the profiles list the
 * caller passed in, so edits and removals change that same list in place. Each change is sent to
 * PrefUtils by the profile's uid, and then notifyDataSetChanged redraws the rows. Selecting a row
 * restarts MainActivity, so ctx must be an Activity.
 */
package com.evsaro.howoldexactly

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evsaro.howoldexactly.activities.MainActivity
import com.evsaro.howoldexactly.models.Profile
import com.evsaro.howoldexactly.utilities.PrefUtils

class ProfileAdapter : BaseAdapter {

    private var ctx: Context? = null
    private var profiles: ArrayList<Profile>? = null

    constructor(profiles: ArrayList<Profile>, ctx: Context) {
        this.profiles = profiles
        this.ctx = ctx
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(ctx)
        val view = inflater.inflate(R.layout.lv_profile_item, parent, false)
        val editView: ImageView = view.findViewById(R.id.iv_lv_edit)
        val deleteView: ImageView = view.findViewById(R.id.iv_lv_delete)
        val nameView: TextView = view.findViewById(R.id.tv_lv_item_name)
        val container: LinearLayout = view.findViewById(R.id.profile_container)

        nameView.text = profiles!![position].name

        // Stores the tapped profile's uid as current before navigating, because MainActivity reads
        // the current profile in onCreate.
        container.setOnClickListener {
            PrefUtils(ctx!!).setCurrentProfile(profiles!![position].uid)
            navHome()
        }

        editView.setOnClickListener {
            displayEditProfileNameDialog(position)
        }

        deleteView.setOnClickListener {
            displayConfirmRemoveProfileDialog(position)
        }

        return view
    }

    private fun displayConfirmRemoveProfileDialog(position: Int) {

        val profile = profiles!![position]

        val builder = AlertDialog.Builder(context)
        builder.setTitle("Delete Profile")
        builder.setMessage("remove \"${profile.name}\", are you sure?")
        builder.setPositiveButton("delete profile") {_,_ ->
            PrefUtils(ctx!!).removeProfile(profile.uid)
            // Removes the entry from the backing list after PrefUtils is told, using the position
            // captured when the row was built, so the row disappears on redraw.
            profiles!!.removeAt(position)
            notifyDataSetChanged()
        }
        builder.setNegativeButton("cancel") {_, _ ->}
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    override fun getItem(position: Int): Any {
        return profiles!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return profiles!!.count()
    }

    private fun navHome() {
        // The new MainActivity replaces this one, which is finished; the cast behind context
        // throws ClassCastException if ctx is not an Activity.
        context.startActivity(Intent(ctx!!, MainActivity::class.java))
        context.finish()
        context.overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit)
    }

    // the adapter is always created from an activity
    private val context: Activity
        get() = ctx as Activity

    private fun displayEditProfileNameDialog(idx: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Edit Name")
        val view = LayoutInflater.from(context).inflate(R.layout.add_profile_dialog, null)
        val profile = profiles!![idx]
        builder.setView(view)

        val etName: EditText = view.findViewById(R.id.et_add_profile)
        etName.setText(profile.name)

        builder.setPositiveButton(android.R.string.yes) {_, _ ->

            val name = etName.text.trim().toString()

            // Blank input after trimming leaves the name unchanged and just closes the dialog; for
            // example, "  Ann " is saved as "Ann".
            if (name.count() > 0) {
                profile.name = name
                // Writes back the same object whose name was just mutated, so the list entry
                // already shows the new name.
                profiles!![idx] = profile
                PrefUtils(ctx!!).editProfileName(profile.uid, name)
                notifyDataSetChanged()
            }
        }

        builder.setNegativeButton(android.R.string.no) {_, _ ->}

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }
}
