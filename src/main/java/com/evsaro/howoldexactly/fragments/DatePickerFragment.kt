/*
 * Opens a date picker preset to the current profile's stored date and hands the chosen date to the
 * host activity. The host must implement DatePickerDialog.OnDateSetListener, otherwise the cast
 * throws ClassCastException.
 */
package com.evsaro.howoldexactly.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.evsaro.howoldexactly.utilities.PrefUtils
import java.util.Calendar

class DatePickerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built.
        val profile = PrefUtils(activity!!).currentProfile()
        val profileDate = PrefUtils(activity!!).getProfileDate(profile)
        return DatePickerDialog(
            activity!!,
            activity as DatePickerDialog.OnDateSetListener,
            profileDate[Calendar.YEAR],
            profileDate[Calendar.MONTH],
            profileDate[Calendar.DAY_OF_MONTH]
        )
    }

}
