/*
 * Fetches the ChatMessagesDao from the component's own Koin scope if it has one, else from the
 * root scope.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.data.ChatMessagesDao
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * The getter stores nothing, so each access triggers a fresh scope lookup.
 */
internal val KoinComponent.chatMessagesDao: ChatMessagesDao
  get() = ((this as? KoinScopeComponent)?.scope
    ?: getKoin().scopeRegistry.rootScope)
    .get(ChatMessagesDao::class)
