package com.syrefen.web

import android.content.Context
import app.flow.services.navigationService
import com.syrefen.NavigationGuard
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A router to perform actions on Web resource content.
 *
 * @param context A context to perform actions.
 */
class WebRouter(private val context: Context) : WebActions, KoinComponent {

    /**
     * A service to open navigation.
     */
    private val service by inject<NavigationGuard>()

    /**
     * Opens navigation through the injected guard, using this router's context.
     */
    override fun onMenu() {
        service.open(context)
    }

    /**
     * Closing goes back with the navigation service's back handling by the screen disabled (the
     * screen's back calls close), rather than opening anything.
     */
    override fun close() {
        context.navigationService().setBackPressEnabled(false)
    }
}
