/*
 * Runs the global map page: once the map is ready, it styles the map, shows it after a short pause
 * and keeps the camera and map type in step with the pins flow and the model state. All collectors
 * run in one main scope, and a new map or an expanded sheet cancels them. Tapping locate follows
 * the device location when a location permission is held.
 */
package com.syrefen.maps.ui.global

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.syrefen.CoroutineScopes
import com.syrefen.maps.R
import com.syrefen.maps.ui.common.MapPresenter
import com.syrefen.maps.ui.common.MapView2
import com.syrefen.maps.ui.pager.MapPagerRouter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GlobalMapPresenter(context: Context, model: GlobalMapState, router: MapPagerRouter) :
	MapPresenter(context, model, router), GlobalMapPresenter2 {

	/**
	 * Set in attachView and cleared in onSheetExpanded; while it is null, onLocateClicked and
	 * onMapReady return early.
	 */
	private var view: HasLocationManager? = null
	private var map: GoogleMap? = null
	private val context: Context = context
	private val model: GlobalMapState = model
	/**
	 * Every collector this presenter starts runs here, so cancelChildren stops them all while the
	 * scope stays usable.
	 */
	private val scope: CoroutineScope = CoroutineScopes.createMainScope()

	/**
	 * Does nothing until onMapReady has stored a map; it runs again on each location update, so
	 * the layer turns on once permission is held.
	 */
	private fun updateMyLocationLayer() {

		val map = this.map ?: return
		val context = this.context

		// My-location is enabled when fine or coarse location is granted; otherwise the layer is
		// left as it was.
		if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
			androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
		) {
			map.isMyLocationEnabled = true
		}
	}

	override fun onLocateClicked() {

		val view = this.view ?: return
		val context = this.context

		if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
			androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			view.locationManager.requestPermissions()
			// Each location runs the layer check and then animates the camera to it at zoom 14;
			// the collector runs until the scope's children are cancelled.
			view.locationManager.locationFlow
				.onEach {
					updateMyLocationLayer()
					map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 14f))
				}
				.launchIn(scope)
		}
		else {
			// Without either permission the user gets a message instead of a location request.
			val string = context.getString(R.string.map_error_permission)
			view.showTitle(string)
		}
	}

	override fun attachView(view: MapView2) {
		// The cast requires the view to implement HasLocationManager, or a ClassCastException is
		// thrown before super.attachView runs.
		this.view = view as HasLocationManager
		super.attachView(view)
	}

	override fun onMapReady(map: GoogleMap) {

		super.onMapReady(map)

		// Without a view, the map is not stored or styled, although super.onMapReady has already
		// run.
		val view = this.view ?: return

		this.map = map

		map.uiSettings.isCompassEnabled = false
		map.uiSettings.isMyLocationButtonEnabled = false
		map.uiSettings.isZoomControlsEnabled = false

		map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))

		view.setDirectionsButtonVisible(true)
		updateMyLocationLayer()

		view.locationManager.requestPermissions()

		// stop the collectors started for a previous map
		scope.coroutineContext.cancelChildren()
		scope.launch {

			// The short delay lets the map settle before the spinner is hidden and the map shown.
			delay(100)
			view.hideSpinner()
			view.showMap()
		}

		// Two or more pins give bounds with 100 px padding; one pin centres the camera at zoom 14;
		// an empty list leaves the camera where it is.
		pinsFlow
			.onEach {
				if (it.size > 1) {

					val bounds = LatLngBounds.Builder()

					for (pin in it) {
						bounds.include(pin.position)
					}

					map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
				}
				else if (it.isNotEmpty()) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(it[0].position, 14f))
				}
			}
			.launchIn(scope)

		model.state
			.onEach(map::setMapType)
			.launchIn(scope)

	}

	override fun onSheetExpanded() {
		super.onSheetExpanded()
		this.view = null
		// This also stops any location collector started by onLocateClicked.
		scope.coroutineContext.cancelChildren()
	}

	companion object
}
