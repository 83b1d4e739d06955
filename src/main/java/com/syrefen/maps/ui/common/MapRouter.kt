/*
 * Routes map-screen actions for one pager tab. Navigation and schedule helpers are resolved lazily
 * through Koin, a location opens in an external map via openMap, and a floor id opens a
 * location-type modal schedule scoped to tabId.
 */
package com.syrefen.maps.ui.common

import android.content.Context
import com.syrefen.NavigationGuard
import com.syrefen.ScheduleNavigator
import com.syrefen.maps.ui.pager.MapPagerRouter
import com.syrefen.pager.PagerRouter
import com.syrefen.schedule.ModalScheduleType
import com.google.android.gms.maps.model.LatLng
import app.contextutil.openMap
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MapRouter(
    private val context: Context,
    private val tabId: Long
) : PagerRouter, MapPagerRouter, KoinComponent {

    private val navigator: NavigationGuard by inject()
    private val scheduler: ScheduleNavigator by inject()

    override fun openNavigation() {
        navigator.open(context)
    }

    override fun showLocation(location: LatLng, title: String?) {
        context.openMap(location.latitude, location.longitude, title)
    }

    override fun showFloor(floor: Long) {
        scheduler.openModalSchedule(context, tabId, floor, ModalScheduleType.LOCATION)
    }
}
