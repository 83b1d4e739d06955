/*
 * Resolves the ChatRoomsDao from the component's own Koin scope, falling back to the root scope.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.data.ChatRoomsDao
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * The getter keeps no field, so every read repeats the lookup.
 */
internal val KoinComponent.chatRoomsDao: ChatRoomsDao
  get() = ((this as? KoinScopeComponent)?.scope
    ?: getKoin().scopeRegistry.rootScope)
    .get(ChatRoomsDao::class)
