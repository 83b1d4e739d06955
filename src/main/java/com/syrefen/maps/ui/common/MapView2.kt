/*
 * Declares what a map presenter can do to its screen, from loading and error states to the camera
 * and the selected pin's buttons. Through the interfaces it extends, the same object also receives
 * view lifecycle calls and activity results.
 */
package com.syrefen.maps.ui.common

import app.flow.services.ActivityService
import com.syrefen.flow.ViewLifecycle

/**
 * The map screen as its presenter drives it: the map view's lifecycle, the loading and error
 * views, and the selected pin's details panel.
 */
interface MapView2 : ViewLifecycle, ActivityService.ActivityResultListener {
    fun hideDetails()
    fun showTitle(error: String)
    fun showMap()
    fun hideLoading()
    fun hideMap()
    fun clearSelection()
    fun hideSpinner()
    fun showSpinner()
    fun moveToStart()
    fun zoomIn()
    fun zoomOut()
    fun openDirections()
    fun setDirectionsButtonVisible(visible: Boolean)
    fun setSessionsButtonVisible(visible: Boolean)
    fun selectMarker(pin: MarkerSource.MarkerItem)
}
