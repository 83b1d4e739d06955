/*
 * Registers Koin singletons: one EventFlow and a Navigator built around an injected dependency.
 */
package com.syrefen.flow

import org.koin.dsl.module

val koinModuleFlow = module {
    single<EventFlow> { EventFlow() }
    single<Navigator> { AnalyticsViewListener(get()) }
}
