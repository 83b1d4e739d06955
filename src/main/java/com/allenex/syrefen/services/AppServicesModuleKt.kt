/*
 * Registers the app's service singletons with Koin, binding each interface to its Android-backed
 * implementation. Each single is built once, on first request, and its dependencies are resolved
 * through get(). AppConfig is not declared here, so another loaded module must provide it. The two
 * getProperty keys must exist in the Koin properties by the time those singletons are first
 * resolved.
 */
package com.allenex.syrefen.services

import com.allenex.syrefen.services.app.AndroidAppStateService
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.AppStringsRepository
import com.allenex.syrefen.services.app.AssetAppStringsRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.DefaultCurrentEventStore
import com.allenex.syrefen.services.app.PreferencesStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.allenex.syrefen.services.web.DefaultZipContentLoader
import com.allenex.syrefen.services.web.EventZipRepository
import app.config.AppConfig
import app.locale.DefaultLocaleProvider
import app.locale.LocaleProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModuleAppServices = module {
    // "syrefen-state" names the SharedPreferences file, so renaming it leaves earlier saved state
    // unreachable.
    single<PreferencesStore> { SharedPreferencesStore(androidContext(), "syrefen-state") }
    single<CurrentEventStore> { DefaultCurrentEventStore(get()) }
    // Supported languages, default language and the manual-selection flag all come from the shared
    // AppConfig singleton.
    single<LocaleProvider> { DefaultLocaleProvider(get<AppConfig>().supportedLanguages, get<AppConfig>().defaultLanguage, get<AppConfig>().manualLanguageSelection, get()) }
    single<AppStateSource> { AndroidAppStateService() }
    // The filename format comes from the Koin properties, not from code.
    single<AppStringsRepository> { AssetAppStringsRepository(
        assets = get(),
        locales = get(),
        filenameFormat = getProperty("app.strings.filename-format")
    ) }
    // The archive path is read from the Koin properties when this loader is first requested.
    single<EventZipRepository> { DefaultZipContentLoader(androidContext(), get(), getProperty("assets.archives.path")) }
}
