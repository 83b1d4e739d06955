/*
 * Koin wiring for the multi-event feature: a navigator, a Room-backed events repository, a content
 * sync controller and a scoped events list view model. The repository opens its own database,
 * named by the "events.db.name" Koin property, and also reads public ids from the shared
 * EventDatabase. The view model takes its app id from the "app.publicId" property and its theme,
 * advertisement and build type from AppConfig, so those properties and bindings must exist before
 * the scope is used.
 */
package com.syrefen.multievent

import app.config.AppConfig
import com.syrefen.ContextLauncher
import com.syrefen.api.EventApi
import com.syrefen.db.EventDatabase
import com.syrefen.events.ContentSyncService
import com.syrefen.feedback.FeedbackSender
import com.syrefen.multievent.data.EventsDatabase
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.multievent.data.RoomEventsRepository
import com.syrefen.multievent.ui.list.EventsViewModel
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.AppStringsRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.locale.LocaleProvider
import app.sync.ContentSyncController

val eventsModule: Module = module {
    single<ContextLauncher> { EventsNavigator() }

    single<EventsRepository> {
        // Built lazily on first resolution, so the events database is opened once per Koin
        // container.
        RoomEventsRepository(
            eventsDao = EventsDatabase.buildDatabase(
                context = androidContext(),
                name = getProperty("events.db.name"),
            ).eventsDao,
            eventsPublicIds = get<EventDatabase>().eventPublicIdQueries,
        )
    }

    single {
        ContentSyncController(contentSyncService = get<ContentSyncService>())
    }

    // The view model is only resolvable inside a Koin scope named "scope.events", which must be
    // created by the caller; the list and the search share the scope's one instance.
    scope(named("scope.events")) {
        scoped {
            EventsViewModel(
                appPublicId = getProperty("app.publicId"),
                eventsApi = get<EventApi>(),
                eventsRepo = get<EventsRepository>(),
                locales = get<LocaleProvider>(),
                strings = get<AppStringsRepository>(),
                state = get<AppStateSource>(),
                feedback = get<FeedbackSender>(),
                theme = get<AppConfig>().theme,
                advertisement = get<AppConfig>().advertisement,
                buildType = get<AppConfig>().buildType,
            )
        }
    }
}
