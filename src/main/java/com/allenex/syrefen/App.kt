package com.allenex.syrefen

import android.app.Application
import android.content.res.Configuration

class App : Application() {

    private lateinit var appComponent: AppComponent

    override fun onConfigurationChanged(configuration: Configuration) {
        // Passes on the configuration of the component's context, not the incoming one
        super.onConfigurationChanged(appComponent.getContext().resources.configuration)
    }

    override fun onCreate() {
        super.onCreate()

        // Created only in onCreate; a configuration change arriving before this would throw on the
        // uninitialized lateinit field.
        appComponent = AppComponent(this)
    }
}
