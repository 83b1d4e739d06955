/*
 * Produces the polls tab label as a Flow that follows the event's selected locale. Each locale
 * emission switches to that locale's settings stream, and flatMapLatest drops the stream for the
 * previous locale. A null or empty polls title resolves to the string resource, so the flow always
 * emits a non-empty label.
 */
package com.syrefen.ui.session.polls

import android.content.Context
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.pager.PagerTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import res.StringIds

class SessionPollsTabTitle(private val context: Context, private val eventId: Long) : KoinComponent,
    PagerTab.PagerTabTitle {

    /**
     * Both dependencies are resolved lazily through Koin on first use, which happens when value()
     * is called.
     */
    private val eventsStore: LocaleStore by inject()
    private val settingsRepository: EventSettingsRepository by inject()

    // Uses the event's custom polls title, falling back to the default tab title
    override fun value(): Flow<String> = eventsStore.observeSelectedLocale(eventId)
        .flatMapLatest { settingsRepository.observe(eventId, it) }
        .map { it.settings?.polls?.title.let { if (it.isNullOrEmpty()) context.getString(StringIds.session_tab_polls) else it } }

}
