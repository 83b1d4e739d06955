/*
 * Registers the event services with Koin: the preference, settings and strings stores, a locale
 * store built from database queries and the app's default language, and the components that
 * receive them through get().
 */
package com.syrefen.events

import com.syrefen.db.EventDatabase
import app.config.AppConfig
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModuleEventServices = module {
    single<EventPreferences> {
        EventPreferencesStore(androidContext())
    }

    single<EventSettingsRepository> {
        EventSettingsStore(androidContext().filesDir)
    }

    single<EventStringsRepository> {
        DefaultEventStringsRepository(androidContext().filesDir)
    }

    // EventDatabase and AppConfig must be resolvable from Koin when this is first requested.
    single<LocaleStore> {
        DefaultEventLocaleRepository(
            get<EventDatabase>().currentLocaleQueries,
            get<EventDatabase>().eventQueries,
            get<AppConfig>().defaultLanguage
        )
    }

    single<EventNameSource> {
        DefaultEventTokensRepository(get(), get())
    }

    single<BrandedEventManager> {
        DefaultBrandedEventManager(get(), get(), get(), get(), get(), get())
    }

    // factory builds a fresh instance on each injection, unlike the singletons above.
    factory<ReactConfigProvider> {
        DefaultGetReactConfigUseCase(get(), get(), get())
    }

    factory {
        EventBackgroundPresenter(get(), get(), get())
    }
}
