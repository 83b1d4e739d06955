package com.syrefen.menu

import com.syrefen.NavigationGuard
import org.koin.dsl.module

val koinModuleMenu = module {
    // A single MenuFlowHandler is shared as the NavigationGuard for the whole app.
    single<NavigationGuard> { MenuFlowHandler() }
}
