/*
 * Registers one shared AnalyticsTracker in Koin, built from the application and the app.debug
 * property parsed as Boolean.
 */
package com.syrefen.analytics

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val koinModuleAnalytics = module {
    single {
        AnalyticsTrackerImpl(
            AnalyticsTracker2(
                androidApplication(),
                getProperty<String>("app.debug").toBoolean()
            )
        ) as AnalyticsTracker
    }
}
