/*
 * Builds one plain-text summary from five prepared strings and either puts it on the clipboard or
 * hands it to a share chooser. Both paths call formatDetails, so they always produce the same
 * text.
 */
package com.evsaro.howoldexactly.utilities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import java.text.DateFormat

/**
 * strings must hold at least five entries in this order: date of birth, age, age in days, next
 * birthday and zodiac sign.
 */
class TextUtils(private val ctx: Context, private val strings: Array<String>) {

    fun copy() {
        val clipboardManager = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (clipboardManager != null) {
            val clip = ClipData.newPlainText("text", formatDetails())
            clipboardManager.setPrimaryClip(clip)
        }
        Toast.makeText(ctx, "Copied to clipboard", Toast.LENGTH_LONG).show()
    }

    fun share() {
        // Sends the text with ACTION_SEND as text/plain through a chooser, so the user picks the
        // receiving app.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, formatDetails())
        ctx.startActivity(Intent.createChooser(shareIntent, "share to..."))
    }

    private fun formatDetails(): String {
        var result = ""
            .plus("DATE OF BIRTH:\n").plus(strings[0]).plus("\n\n")
            .plus("AGE:\n").plus(strings[1]).plus("\n\n")
            .plus("AGE IN DAYS:\n").plus(strings[2]).plus("\n\n")
            .plus("NEXT BIRTHDAY:\n").plus(strings[3]).plus("\n\n")
            .plus("ZODIAC SIGN:\n").plus(strings[4])

        // The summary ends with today's date in the device locale's full style.
        result += "\n\n(Information correct as of ${DateFormat.getDateInstance(DateFormat.FULL)
            .format(System.currentTimeMillis())})"

        return result
    }
}
