/*
 * Koin module registering the notification layer as singletons: token source, tag store,
 * presenter, subscription service, and a database whose notificationDao backs the repository.
 */
package com.syrefen.notifications

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import com.syrefen.notifications.data.DefaultNotificationsRepository
import com.syrefen.notifications.data.NotificationsDatabase
import com.syrefen.notifications.data.NotificationsRepository

val koinModuleNotifications = module {
    single<NotificationTokenSource> { PushTokenStore(get()) }

    single<NotificationTagStore> { DefaultNotificationTagsRepository(get()) }

    single<NotificationService> {
        DefaultNotificationPresenter(get(), get(), get(), get())
    }

    // Each get() is resolved by type from Koin when this singleton is first requested.
    single {
        NotificationSubscriptionService(
            androidContext(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // The name comes from the Koin property notifications.db.name, and resolution fails if that
    // property is unset.
    single { NotificationsDatabase.create(androidContext(), getProperty("notifications.db.name")) }

    single<NotificationsRepository> { DefaultNotificationsRepository(get<NotificationsDatabase>().notificationDao) }
}
