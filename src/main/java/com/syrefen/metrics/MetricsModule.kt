/*
 * Binds one shared UserActivityService, built from the SessionApi, CurrentEventStore and
 * CredentialsDao that Koin resolves.
 */
package com.syrefen.metrics

import org.koin.core.module.Module
import org.koin.dsl.module

internal val metricsModule: Module = module {
    single<UserActivityService> {
        DefaultUserActivityService(
            preferences = get(),
            metrics = get(),
            tokens = get(),
        )
    }
}
