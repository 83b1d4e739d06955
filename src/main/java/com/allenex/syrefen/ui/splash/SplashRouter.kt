/*
 * Navigator that opens the menu, events and policy destinations using the Flow history bound to
 * its context and launchers injected by Koin. The menu and events paths both return to the
 * previous screen when one exists. Otherwise the menu replaces history with a fresh key, and
 * events starts through a launcher. The policy path picks an id from the app type.
 */
package com.allenex.syrefen.ui.splash

import android.content.Context
import com.syrefen.AppType
import com.syrefen.ContextLauncher
import com.syrefen.IdNavigator
import com.syrefen.NavigationGuard
import app.config.AppConfig
import flow.Direction
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class SplashRouter(private val context: Context) : SplashNavigator, KoinComponent {

    /**
     * Koin resolves these lazily, on first use, not at construction.
     */
    private val screenFactory by inject<NavigationGuard>()

    private val eventsLauncher by inject<ContextLauncher>()

    private val policyLauncher by inject<IdNavigator>()

    override fun openMenu() {
        val navigator = Flow.get(context)
        val history = navigator.history

        // With more than one entry in history, the history without its top replaces the current
        // screen instead of pushing a new one.
        if (history.size() > 1) {
            // For history [A, Splash], size 2, popping one entry leaves [A], shown in place of the
            // current screen.
            navigator.setHistory(history.buildUpon().pop(1).build(), Direction.REPLACE)
        } else {
            navigator.replaceHistory(screenFactory.createKey(), Direction.FORWARD)
        }
    }

    override fun openEvents() {
        val navigator = Flow.get(context)
        val history = navigator.history

        if (history.size() > 1) {
            navigator.setHistory(history.buildUpon().pop(1).build(), Direction.REPLACE)
        } else {
            eventsLauncher.launch(context)
        }
    }

    override fun openPolicy() {
        // Read from Koin on each call; only the MULTI app type passes a fixed id, and every other
        // type passes null.
        val id = when (get<AppConfig>().appType) {
            AppType.MULTI -> -48095
            else -> null
        }

        policyLauncher.openWithId(context, id)
    }

}
