package com.syrefen.pager

import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The localised title of a single pager tab.
 *
 * @param eventId id of the current event.
 * @param componentId id of the component.
 * @param title a default title.
 */
internal class PagerTabTitleComponent(
    private val eventId: Long,
    private val componentId: String,
    private val title: String
) : PagerTab.PagerTabTitle, KoinComponent {

    /**
     * Resolved lazily through Koin on first use, not at construction.
     */
    private val eventProvider by inject<LocaleStore>()

    private val settingsRepository by inject<EventSettingsRepository>()

    override fun value(): Flow<String> {
        // Each locale change cancels the previous settings subscription, so only the selected
        // locale's settings are read. A missing component, null title or empty title falls back to
        // the default title, and any upstream error emits the default once and then completes.
        return eventProvider.observeSelectedLocale(eventId)
            .flatMapLatest { locale -> settingsRepository.observe(eventId, locale) }
            .map { settings -> settings.components.firstOrNull { it.id == componentId } }
            .map { it?.name?.takeIf(String::isNotEmpty) ?: title }
            .catch { emit(title) }
    }
}
