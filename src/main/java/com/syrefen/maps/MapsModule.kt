/*
 * Koin module that binds one shared MapsRepository and one DefaultMapsNavigator as the
 * MapNavigator. The repository is built from the query objects of the resolved EventDatabase plus
 * a locales dependency.
 */
package com.syrefen.maps

import com.syrefen.MapNavigator
import com.syrefen.db.EventDatabase
import com.syrefen.maps.data.DefaultMapsRepository
import com.syrefen.maps.data.MapsRepository
import org.koin.core.module.Module
import org.koin.dsl.module

val koinModuleMaps: Module = module {

    single<MapsRepository> {
        // This is resolved from the Koin graph, so a module that provides EventDatabase must also
        // be loaded.
        val database: EventDatabase = get()

        DefaultMapsRepository(
            globalMapQueries = database.globalMapQueries,
            globalMapPinQueries = database.globalMapPinQueries,
            indoorMapQueries = database.indoorMapQueries,
            indoorMapPinQueries = database.indoorMapPinQueries,
            indoorMapInfoQueries = database.indoorMapInfoQueries,
            locales = get()
        )
    }

    single<MapNavigator> { DefaultMapsNavigator() }
}
