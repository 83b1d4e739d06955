/*
 * Registers event update components with Koin: one shared DefaultEventUpdater serves as the
 * EventContentStore, while the version checker, request factory, readers and writer are created
 * anew on each injection, with constructor arguments resolved by type.
 */
package com.syrefen.service.update

import com.syrefen.db.EventDatabase
import com.syrefen.service.update.assets.EventAssetsReader
import com.syrefen.service.update.reader.EventDataReader
import com.syrefen.service.update.writer.EventDataWriter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModuleEventUpdater = module {
    single<EventContentStore> { DefaultEventUpdater(get(), get(), get(), get(), get(), get()) }

    // Needs an EventDatabase binding; only its contentVersionQueries are passed on.
    factory { EventVersionChecker(get<EventDatabase>().contentVersionQueries) }

    factory { EventDataRequestFactory(get(), get(), get(), get()) }

    factory { EventDataReader(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }

    factory { EventAssetsReader(androidContext(), get()) }

    factory { EventDataWriter(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}
