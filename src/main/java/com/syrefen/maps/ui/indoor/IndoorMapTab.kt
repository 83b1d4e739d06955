/*
 * Provides the indoor map tab of the map pager. createView builds an IndoorMapView and gives it a
 * new IndoorMapPresenter, which is backed by an IndoorMapModel for this tab and uses the pager
 * router. The tab title is a flow. It follows the tab's selected locale, reads the event settings
 * for that locale, and takes the indoor map title from the map component.
 */
package com.syrefen.maps.ui.indoor

import android.content.Context
import android.view.View
import com.syrefen.api.content.entities.findMapComponent
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.maps.R
import com.syrefen.maps.ui.MapTab
import com.syrefen.maps.ui.pager.MapPagerRouter
import com.syrefen.pager.PagerTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class IndoorMapTab(
    tabId: Long,
    componentId: String,
    private val router: MapPagerRouter,
) : MapTab(tabId, componentId, MapTab.Type.INDOOR) {

    override fun createTitle(context: Context): PagerTab.PagerTabTitle = Title(context, tabId)

    override fun createView(context: Context): View {
        val view = IndoorMapView(context)
        view.setPresenter(IndoorMapPresenter(context, IndoorMapModel(tabId), router))
        return view
    }

    private class Title(
        private val context: Context,
        private val tabId: Long,
    ) : PagerTab.PagerTabTitle, KoinComponent {

        private val locales: LocaleStore by inject()
        private val settingsRepository: EventSettingsRepository by inject()

        /**
         * flatMapLatest drops the settings flow of the previous locale once a new locale is
         * emitted, so only the current locale's title is shown.
         */
        override fun value(): Flow<String> = locales.observeSelectedLocale(tabId)
            .flatMapLatest { settingsRepository.observe(tabId, it) }
            .map {
                val firstTitle = it.components.findMapComponent()?.settings?.indoorMap?.title

                // A missing map component, missing settings or an empty title all fall back to the
                // string resource; for example, a title of "" yields map_indoor_title.
                if (firstTitle.isNullOrEmpty())
                    context.getString(R.string.map_indoor_title)
                else
                    firstTitle
            }
    }
}
