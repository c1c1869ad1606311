/*
 * Initializes Joda-Time's Android support once when the application process starts.
 */
package com.evsaro.howoldexactly

import android.app.Application

import net.danlew.android.joda.JodaTimeAndroid

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        JodaTimeAndroid.init(this)
    }
}
