/*
 * Adds map navigation, to a floor id or a titled coordinate, to PagerRouter.
 */
package com.syrefen.maps.ui.pager

import com.syrefen.pager.PagerRouter
import com.google.android.gms.maps.model.LatLng

interface MapPagerRouter : PagerRouter {
    fun showFloor(floor: Long)

    fun showLocation(location: LatLng, title: String?)
}
