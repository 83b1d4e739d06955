/*
 * Emits the map pager's tabs for the locale currently selected for this pager. The locale flow
 * drives a settings flow, and each settings value becomes a list of at most two tabs. A list equal
 * to the previous one is not emitted again.
 */
package com.syrefen.maps.ui.pager

import com.syrefen.api.content.entities.hasGlobalMap
import com.syrefen.api.content.entities.hasIndoorMap
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.maps.ui.global.GlobalMapTab
import com.syrefen.maps.ui.indoor.IndoorMapTab
import com.syrefen.pager.PagerModel
import com.syrefen.pager.PagerTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject

class MapPagerModel(
    pagerId: Long,
    componentId: String,
    private val router: MapPagerRouter
) : PagerModel(pagerId, componentId) {

    private val events: LocaleStore by inject()
    private val settingsRepo: EventSettingsRepository by inject()

    override val tabs: Flow<List<PagerTab>> get() {
        // flatMapLatest cancels the settings subscription for the old locale when the locale
        // changes, so settings for the old locale can no longer emit.
        return events.observeSelectedLocale(pagerId)
            .flatMapLatest { settingsRepo.observe(pagerId, it) }
            .map { settings ->
                listOfNotNull(
                    settings.components.hasGlobalMap()
                        .takeIf { it }
                        ?.let { GlobalMapTab(pagerId, componentId, router) },
                    settings.components.hasIndoorMap()
                        .takeIf { it }
                        ?.let { IndoorMapTab(pagerId, componentId, router) }
                )
            }
            .distinctUntilChanged()
    }
}
