/*
 * Resolves the AppStateSource from the caller's own Koin scope when it is a KoinScopeComponent,
 * otherwise from the root scope.
 */
package com.syrefen.chats.ui.chat.messages

import com.allenex.syrefen.services.app.AppStateSource
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * The lookup runs again on every read, since the getter caches nothing.
 */
internal val KoinComponent.appStateSource: AppStateSource
  get() = ((this as? KoinScopeComponent)?.scope
    ?: getKoin().scopeRegistry.rootScope)
    .get(AppStateSource::class)
