/*
 * Shows a plain AlertDialog whose whole content is a fixed layout chosen by DialogType, with no
 * title or buttons added.
 */
package com.evsaro.howoldexactly.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.evsaro.howoldexactly.R
import com.evsaro.howoldexactly.enums.DialogType

@SuppressLint("InflateParams")
fun showGenericDialog(ctx: Context, dialogType: DialogType){
    // Because when is used as an expression, it must cover every DialogType value, so a new enum
    // value fails to compile until it gets a layout here.
    val layoutID = when(dialogType){
        DialogType.TIME_TRAVELLER -> R.layout.time_travel_dialog
        DialogType.BORN_TODAY -> R.layout.born_today_dialog
        DialogType.ATTRIBUTION -> R.layout.attribution_dialog
        DialogType.SOURCE_CODE -> R.layout.source_code_dialog
    }
    val builder = AlertDialog.Builder(ctx)
    // Null parent is passed because the dialog supplies the container, hence the lint suppression.
    val dialogLayout: View = LayoutInflater.from(ctx).inflate(layoutID, null)
    builder.setView(dialogLayout)
    val dialog = builder.create()
    dialog.show()
}
