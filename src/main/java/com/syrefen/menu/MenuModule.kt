/*
 * Koin module that binds MenuFlowHandler as the single NavigationGuard and a
 * PreferencesMenuVisitTracker, built from an injected dependency, as the MenuVisitTracker.
 */
package com.syrefen.menu

import app.visits.MenuVisitTracker
import app.visits.PreferencesMenuVisitTracker
import com.syrefen.NavigationGuard
import org.koin.dsl.module

val koinModuleMenu = module {
    single<NavigationGuard> { MenuFlowHandler() }
    single<MenuVisitTracker> { PreferencesMenuVisitTracker(get()) }
}
