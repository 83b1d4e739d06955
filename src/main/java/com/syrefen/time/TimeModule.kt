/*
 * Registers ServerTimeService as the one shared TimeService, with its dependencies taken from the
 * container.
 */
package com.syrefen.time

import org.koin.dsl.module

val koinModuleTime = module {
    single<TimeService> {
        ServerTimeService(
            api = get(),
            appState = get(),
            notificationsSender = get()
        )
    }
}
