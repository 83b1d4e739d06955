/*
 * Declares the calls a map screen makes into its presenter: attaching its view, handing over the
 * ready GoogleMap, forwarding activity results, panel and sheet changes, centring on the user and
 * retrying a failed load.
 */
package com.syrefen.maps.ui.common

import android.content.Intent
import com.google.android.gms.maps.GoogleMap
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

/**
 * What a map screen tells its presenter: the view and map becoming ready, the details panel and
 * its buttons, and the retry view.
 */
interface MapPresenter2 {
    fun attachView(view: MapView2)
    fun onMapReady(map: GoogleMap)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun setPanelState(panelState: PanelState)
    fun hideDetails()
    fun onSheetExpanded()
    fun centerOnUser()
    fun onRetryClicked()
}
