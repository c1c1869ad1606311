/*
 * Opens MainActivity in Robolectric and prints the action bar title, then every non-empty TextView
 * on screen. Each text is prefixed with its resource entry name when the view has an id, giving a
 * readable dump of the first screen.
 */
package com.evsaro.howoldexactly

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evsaro.howoldexactly.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start, not a test (surefire's default names leave it out): `mvn -q test -Dtest=Start` opens
 * the app in Robolectric as a person does, App and then MainActivity, and prints what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun openTheApp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("[${activity.supportActionBar?.title}]")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.text.isNotEmpty()) {
            // Views without an id print their text alone, because getResourceEntryName needs a
            // real id.
            val name = if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id) + ": "
            println(name + view.text)
        }
        // Walks the view tree depth first, so texts print in layout order.
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
