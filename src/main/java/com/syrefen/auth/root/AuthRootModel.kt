/*
 * Supplies the root screen's registration texts. It maps the event's selected-locale stream to the
 * registration info loaded for each locale, running on the IO dispatcher.
 */
package com.syrefen.auth.root

import com.syrefen.api.content.entities.EventStrings
import com.syrefen.auth.base.RegModel
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject

internal class AuthRootModel(
    eventId: Long
) : RegModel(eventId), RootModelContract {

    // Registration texts of the event, reloaded whenever the selected locale changes.
    override val state: Flow<EventStrings.RegistrationInfo?>
        get() = tokenProvider.observeSelectedLocale(eventId)
            .map {
                // A null load result, or one without registrationInfo, emits null, which the
                // presenter turns into the default titles.
                service.load(eventId, it)?.registrationInfo
            }
            .flowOn(Dispatchers.IO)

    /**
     * Koin's inject is lazy, so these can sit below state: the getter reads them only when state
     * is accessed, and each access builds a fresh flow.
     */
    private val tokenProvider by inject<LocaleStore>()
    private val service by inject<EventStringsRepository>()
}
