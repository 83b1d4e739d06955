/*
 * Defines the global map tab: its view is a GoogleMapView driven by a GlobalMapPresenter over the
 * tab's GlobalMapModel, and its title follows the selected locale.
 */
package com.syrefen.maps.ui.global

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

class GlobalMapTab(
	tabId: Long,
	componentId: String,
	private val router: MapPagerRouter) :
	MapTab(tabId, componentId, MapTab.Type.GLOBAL) {

	override fun createTitle(context: Context): PagerTab.PagerTabTitle = Title(context, tabId)
	override fun createView(context: Context): View = GoogleMapView(context).apply {
		setPresenter(GlobalMapPresenter(context, GlobalMapModel(tabId), router))
	}

	private class Title(private val context: Context, private val tabId: Long) : PagerTab.PagerTabTitle, KoinComponent {

		private val locales: LocaleStore by inject()
		private val componentsRepository: EventSettingsRepository by inject()

		/**
		 * Each locale change switches to that locale's settings and drops the earlier observation
		 * via flatMapLatest; the title is read from the map component's global map settings.
		 */
		override fun value(): Flow<String> = locales
			.observeSelectedLocale(tabId)
			.flatMapLatest {
				componentsRepository.observe(tabId, it)
			}
			.map {

				val title = it
					.components
					.findMapComponent()
					?.settings
					?.globalMap
					?.title

				// A missing or empty configured title falls back to the map_global_title string.
				if (title.isNullOrEmpty()) context.getString(R.string.map_global_title) else title
			}
	}
}
