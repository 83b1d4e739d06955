/*
 * Supplies the attendee meeting menu for one event, offering chat only when the event's settings
 * include a chat component. The selected locale feeds the settings lookup, and each new settings
 * value is turned into a list of options.
 */
package com.syrefen.attendees.ui.details.meetings

import com.syrefen.api.content.entities.hasChatComponent
import com.syrefen.attendees.ui.details.meetings.AttendeeMeeting.AttendeeOption
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.allenex.syrefen.ui.common.options.MenuOption
import com.allenex.syrefen.ui.common.options.OptionsSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AttendeeMeetingOptionsModel(
        private val eventId: Long
) : OptionsSource, KoinComponent {

    /**
     * Koin resolves both dependencies lazily, on first use.
     */
    private val localeStore: LocaleStore by inject()
    private val settingsRepository: EventSettingsRepository by inject()

    /**
     * A new locale cancels the previous settings stream. distinctUntilChanged drops repeated
     * lists, such as after a locale switch that leaves chat unchanged. flowOn runs all of the
     * upstream work on the IO dispatcher.
     */
    override fun getOptions(): Flow<List<MenuOption>> =
        localeStore.observeSelectedLocale(eventId)
                .transformLatest { locale -> emitAll(settingsRepository.observe(eventId, locale)) }
                .map { settings -> settings.components.hasChatComponent() }
                .map { chatEnabled -> if (chatEnabled) listOf(AttendeeOption.CHAT_MESSAGE, AttendeeOption.CANCEL_MEETING) else listOf(AttendeeOption.CANCEL_MEETING) }
                .distinctUntilChanged()
                .flowOn(Dispatchers.IO)
}
