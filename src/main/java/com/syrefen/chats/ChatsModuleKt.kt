/*
 * Koin module that wires the chats feature. It builds one ChatDatabase from the Android context
 * and a configured name, and exposes each DAO from it as a singleton. It also registers the
 * service, interceptor, use-case and mapper definitions, which pull those DAOs and other app
 * dependencies from the graph. The "chats.server.url" and "chats.db.name" properties must be
 * loaded into Koin before these definitions resolve. Singles are built once per container, and
 * factories build a new instance on every lookup.
 */
package com.syrefen.chats

import com.syrefen.ViewProvider
import com.syrefen.chats.data.ChatAttachmentsDao
import com.syrefen.chats.data.ChatDatabase
import com.syrefen.chats.data.ChatMessagesDao
import com.syrefen.chats.data.ChatOrganizerDao
import com.syrefen.chats.data.ChatReactionDao
import com.syrefen.chats.data.ChatRepository
import com.syrefen.chats.data.ChatRoomObserver
import com.syrefen.chats.data.ChatRoomsDao
import com.syrefen.chats.data.ChatUsersDao
import com.syrefen.chats.data.RoomChatsRepository
import com.syrefen.chats.service.ChatAuthInterceptor
import com.syrefen.chats.service.ChatConnection
import com.syrefen.chats.service.ChatInterceptor
import com.syrefen.chats.service.ChatNotificationListener
import com.syrefen.chats.service.ChatService
import com.syrefen.chats.service.ChatServiceDao
import com.syrefen.chats.service.ChatUrlBuilder
import com.syrefen.chats.service.DefaultChatNotificationHandler
import com.syrefen.chats.service.GarneVanService
import com.syrefen.chats.ui.ChatSettingsUseCase
import com.syrefen.chats.ui.ChatTypesUseCase
import com.syrefen.chats.ui.chat.messages.ChatRepliesUseCase
import com.syrefen.chats.ui.chat.messages.MessageItemMapper
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Returns the same module object as the property, so callers can use a function instead.
 */
fun getChatsModule() = chatsModule

/**
 * Without this rename, the property's JVM getter would be getChatsModule(), which clashes with the
 * function above.
 */
@get:JvmName("chatsModule")
val chatsModule = module {
    single<ViewProvider> { DirectChatViewFactory(get()) }

    // This is a factory, so each injection point gets its own interceptor.
    factory<ChatInterceptor> {
        ChatAuthInterceptor(
            chatServer = getProperty("chats.server.url"),
            chats = get()
        )
    }

    // The DAO singles below all resolve this one database, so they share a single instance.
    single {
        ChatDatabase.create(
            context = androidContext(),
            name = getProperty("chats.db.name")
        )
    }
    // The repository contract is met directly by the settings DAO, with no wrapper class.
    single<ChatRepository> { get<ChatDatabase>().settingsDao() }
    single<ChatServiceDao> { get<ChatDatabase>().serviceDao() }
    single<ChatUsersDao> { get<ChatDatabase>().usersDao() }
    single<ChatRoomsDao> { get<ChatDatabase>().roomsDao() }
    single<ChatMessagesDao> { get<ChatDatabase>().messagesDao() }
    single<ChatAttachmentsDao> { get<ChatDatabase>().attachmentsDao() }
    single<ChatOrganizerDao> { get<ChatDatabase>().organizerDao() }
    single<ChatReactionDao> { get<ChatDatabase>().reactionDao() }
    // ChatTypesUseCase is a factory, so this singleton keeps the one instance created with it.
    single<ChatRoomObserver> { RoomChatsRepository(get<ChatRoomsDao>(), get<ChatTypesUseCase>()) }
    // One GarneVanService instance serves both ChatConnection and ChatService lookups, so
    // connection state is shared rather than duplicated per interface.
    single<ChatConnection> {
        GarneVanService(
            serverUrl = getProperty("chats.server.url"),
            okhttp = get(),
            eventSettings = get(),
            locales = get(),
            profiles = get(),
            database = get(),
            appState = get(),
            notificationsPresenter = get()
        )
    } bind ChatService::class
    // This reads the same server URL property as the interceptor and the connection service.
    factory { ChatUrlBuilder(chatServer = getProperty("chats.server.url")) }

    factory {
        ChatSettingsUseCase(
            profileSettings = get(),
            chatSettings = get()
        )
    }

    factory {
        ChatTypesUseCase(
            locales = get(),
            settings = get(),
        )
    }

    factory {
        ChatRepliesUseCase(
            urls = get(),
            usersDao = get(),
            messagesDao = get(),
            attachmentsDao = get()
        )
    }

    factory<MessageItemMapper> {
        MessageItemMapper(get())
    }

    // Each dependency is resolved lazily, so a missing binding fails when this listener is
    // requested, not when the module loads.
    factory<ChatNotificationListener> {
        DefaultChatNotificationHandler(
            state = get(),
            preferences = get(),
            events = get(),
            notifications = get(),
            profiles = get(),
            chats = get(),
            chatTypes = get(),
            traversal = get() ,
            presenter = get(),
            attendeesFeature = get(),
        )
    }
}
