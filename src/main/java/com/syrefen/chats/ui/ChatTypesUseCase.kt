/*
 * Works out which chat types an event offers from its settings. A chat component enables direct
 * chats, and its group-chats flag also adds group chats. The flow variant follows the selected
 * locale, while the suspend variant reads settings once for the default locale.
 */
package com.syrefen.chats.ui

import com.syrefen.api.content.entities.findChatComponent
import com.syrefen.chats.data.ChatRoom.Type
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class ChatTypesUseCase(
    private val locales: LocaleStore,
    private val settings: EventSettingsRepository,
) {
    /**
     * flatMapLatest drops the observation for the previous locale whenever the selected locale
     * changes.
     */
    fun enabledChatTypes(eventId: Long): Flow<Set<Type>> = locales
        .observeSelectedLocale(eventId)
        .flatMapLatest { settings.observe(eventId, it) }
        .map { eventSettings ->
            buildSet {
                val component = eventSettings.components.findChatComponent()

                if (component != null) {
                    add(Type.DIRECT)
                    // Null settings count as false, so a component without settings gives only
                    // DIRECT. Without a component the set is empty.
                    if (component.settings?.isGroupChats == true) {
                        add(Type.GROUP)
                    }
                }
            }
        }
        .distinctUntilChanged()
        .flowOn(Dispatchers.Default)

    suspend fun getEnabledChatTypes(
        eventId: Long,
    ): Set<Type> {
        // Uses the default locale, not the selected one that enabledChatTypes observes.
        val locale = locales.defaultLocale(eventId)
        val eventSettings = settings.load(eventId, locale)

        return buildSet {
            val component = eventSettings.components.findChatComponent()

            if (component != null) {
                add(Type.DIRECT)
                if (component.settings?.isGroupChats == true) {
                    add(Type.GROUP)
                }
            }
        }
    }
}
