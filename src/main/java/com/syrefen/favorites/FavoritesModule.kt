/*
 * Wires the favorites repository, sync service and alarms service as Koin singletons. Each of the
 * three gets the device id value as its user id. The remaining constructor arguments are resolved
 * by type from other modules.
 */
package com.syrefen.favorites

import app.contextutil.DeviceId
import com.syrefen.db.EventDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModuleFavorites = module {

    // Because the key is the device id, favorites are stored per device rather than per signed-in
    // account.
    single<FavoritesRepository> {
        DefaultFavoritesRepository(
            get<DeviceId>().value,
            get<EventDatabase>().sessionStyleQueries
        )
    }

    // All three share one sessionStyleQueries, so sync and alarms see the rows this repository writes.
    single<FavoritesSyncService> {
        // Koin matches each bare get() by the constructor's parameter type, so the order of these
        // calls must follow the constructor.
        DefaultFavoritesSyncService(
            get<DeviceId>().value,
            get<EventDatabase>().sessionStyleQueries,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    single<FavoritesAlarmsService> {
        DefaultFavoritesAlarmsService(
            androidContext(),
            get<DeviceId>().value,
            get(),
            get(),
            get()
        )
    }
}
