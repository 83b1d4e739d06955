/*
 * Registers one shared ReactRouteHandler as the ReactNavigator in Koin.
 */
package com.syrefen.react

import com.syrefen.ReactNavigator
import org.koin.dsl.module

val koinModuleReact = module {
    single<ReactNavigator> { ReactRouteHandler() }
}
