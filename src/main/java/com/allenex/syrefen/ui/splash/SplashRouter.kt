package com.allenex.syrefen.ui.splash

import android.content.Context
import com.syrefen.AppType
import com.syrefen.ContextLauncher
import com.syrefen.IdNavigator
import com.syrefen.NavigationGuard
import config.AppConfig
import flow.Direction
import flow.b_2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SplashRouter(private val context: Context) : SplashNavigator, KoinComponent {

    private val screenFactory by inject<NavigationGuard>()

    private val eventsLauncher by inject<ContextLauncher>()

    private val policyLauncher by inject<IdNavigator>()

    override fun openMenu() {
        val navigator = b_2.a(context)
        val history = navigator.g()

        // With more than one entry in history, the second entry from c() replaces the current
        // screen instead of pushing a new one.
        if (history.g() > 1) {
            navigator.r(history.c().d(1).a(), Direction.REPLACE)
        } else {
            // A single-entry history has nothing to return to, so the menu is pushed forward.
            navigator.m(screenFactory.createKey(), Direction.FORWARD)
        }
    }

    override fun openEvents() {
        val navigator = b_2.a(context)
        val history = navigator.g()

        if (history.g() > 1) {
            navigator.r(history.c().d(1).a(), Direction.REPLACE)
        } else {
            // Single-entry history hands off to the events launcher instead of navigating within
            // history.
            eventsLauncher.launch(context)
        }
    }

    override fun openPolicy() {
        // Only the MULTI app type passes an id; every other type passes null.
        val id = when (AppConfig.appType) {
            AppType.MULTI -> -48095
            else -> null
        }

        policyLauncher.openWithId(context, id)
    }

}
