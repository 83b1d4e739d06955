/*
 * Drives a Google map screen. It checks Play services when a view attaches; once the map is ready
 * it builds a cluster manager whose renderer highlights the selected pin and feeds the model's
 * marker flow into the clusters. Each marker list is re-emitted on pinsFlow, where the previous
 * selection is looked up by id so it survives reloads, or else the details are hidden. selectedPin
 * is kept in step with the renderer by selectPin and clearSelection. Camera moves are computed in
 * screen pixels and converted back to coordinates.
 */
package com.syrefen.maps.ui.common

import app.flow.services.activityService
import android.content.Context
import android.content.Intent
import android.graphics.Point
import com.syrefen.CoroutineScopes
import com.syrefen.maps.ui.pager.MapPagerRouter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class MapPresenter(
    private val context: Context,
    private val model: MarkerSource,
    private val router: MapPagerRouter
) : MapPresenter2 {

    private var view: MapView2? = null
    private var map: GoogleMap? = null
    private var clusterManager: ClusterManager<MarkerSource.MarkerItem>? = null
    private var selectedPin: MarkerSource.MarkerItem? = null
    /**
     * With a replay of one the latest marker list is kept, so a selection collector launched by a
     * later onMapReady receives it straight away.
     */
    protected val pinsFlow = MutableSharedFlow<List<MarkerSource.MarkerItem>>(1)
    /**
     * Owns both collectors launched in onMapReady; cancelChildren stops them while the scope
     * itself stays usable.
     */
    private val scope = CoroutineScopes.createMainScope()

    override fun attachView(view: MapView2) {
        this.view = view
        checkPlayServices()
    }

    override fun onMapReady(map: GoogleMap) {
        this.map = map
        // Removes markers left on a reused map before the new cluster manager takes over.
        map.clear()

        val clusterManager = ClusterManager<MarkerSource.MarkerItem>(context, map)
        val renderer = PinClusterRenderer(context, map, clusterManager, model.clusterSize)
        // A pin selected before the map was recreated is handed to the new renderer so it is drawn
        // highlighted from the start.
        selectedPin?.let { renderer.setSelectedPin(it) }
        clusterManager.run {
            setRenderer(renderer)
            setOnClusterClickListener { cluster ->
                zoomToCluster(cluster)
                closeView()
                true
            }
            setOnClusterItemClickListener { pin ->
                focusPin(pin)
                true
            }
        }
        this.clusterManager = clusterManager

        map.setOnMapClickListener { closeView() }
        // The cluster manager receives marker, camera-idle and info-window events; the idle
        // callback lets it recluster after each camera move.
        map.setOnMarkerClickListener(clusterManager)
        map.setOnCameraIdleListener(clusterManager)
        map.setOnInfoWindowClickListener(clusterManager)

        // Stops the collectors of an earlier onMapReady call, so repeated calls do not stack
        // duplicate subscriptions.
        scope.coroutineContext.cancelChildren()

        pinsFlow
            .onEach { pins ->
                val pin = findPinInList(pins)
                if (pin != null) {
                    selectPin(pin)
                    view?.selectMarker(pin)
                } else {
                    view?.hideDetails()
                }
            }
            .launchIn(scope)

        model.markers
            .onEach { pins ->
                this.clusterManager?.run {
                    // The whole item set is replaced on each emission, and cluster() re-renders
                    // it.
                    clearItems()
                    addItems(pins)
                    cluster()
                }
                // Emitted only after the items are replaced, so the selection collector sees the
                // list now on the map.
                pinsFlow.emit(pins)
            }
            .launchIn(scope)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The check runs again whatever resultCode the resolution dialog returned.
        if (requestCode == REQUEST_CODE_RESOLUTION) {
            checkPlayServices()
        }
    }

    override fun setPanelState(panelState: PanelState) {
        if (panelState == PanelState.COLLAPSED) {
            clearSelection()
        }

        // After a collapse clearSelection has already nulled selectedPin, provided a cluster
        // manager exists, so the method ends here.
        val pin = selectedPin ?: return
        val map = map ?: return

        if (panelState == PanelState.EXPANDED) {
            val target = computePanelTarget(pin, map)
            map.animateCamera(CameraUpdateFactory.newLatLng(target))
        }
    }

    override fun hideDetails() {
        selectedPin?.let { pin ->
            router.showLocation(pin.position, pin.title)
        }
    }

    /**
     * Stops both collectors and drops the view, map and cluster manager. selectedPin and the
     * replayed list survive, so a later attachView and onMapReady can restore the selection.
     */
    override fun onSheetExpanded() {
        scope.coroutineContext.cancelChildren()
        view?.hideLoading()
        view = null
        map = null
        clusterManager = null
    }

    override fun centerOnUser() {
        selectedPin?.let { pin ->
            pin.sessionId?.let { router.showFloor(it) }
        }
    }

    override fun onRetryClicked() {
    }

    /**
     * With no view attached there is nothing to update, so the check is skipped.
     */
    private fun checkPlayServices() {
        val view = view ?: return

        val api = GoogleApiAvailability.getInstance()
        val code = api.isGooglePlayServicesAvailable(context.applicationContext)
        if (code == ConnectionResult.SUCCESS) {
            view.clearSelection()
        } else {
            view.hideMap()
            view.hideSpinner()

            // The dialog's outcome comes back through onActivityResult under
            // REQUEST_CODE_RESOLUTION, which repeats this check.
            if (api.isUserResolvableError(code)) {
                api.getErrorDialog(
                    context.activityService().activity,
                    code,
                    REQUEST_CODE_RESOLUTION
                )?.show()
            } else {
                view.showTitle(api.getErrorString(code))
            }
        }
    }

    private fun closeView() {
        view?.hideDetails()
    }

    private fun clearSelection() {
        val clusterManager = clusterManager ?: return
        // The renderer installed in onMapReady is always a PinClusterRenderer, so the cast holds
        // for any manager built there.
        val renderer = clusterManager.renderer as PinClusterRenderer
        renderer.clearSelection()
        val oldPin = selectedPin ?: return
        // getMarker may return null, in which case only the stored state is cleared.
        renderer.getMarker(oldPin)?.let { renderer.updateMarker(it, oldPin, false) }
        selectedPin = null
        view?.setSessionsButtonVisible(false)
    }

    private fun selectPin(pin: MarkerSource.MarkerItem) {
        val clusterManager = clusterManager ?: return
        val renderer = clusterManager.renderer as PinClusterRenderer
        renderer.setSelectedPin(pin)
        // The old marker is redrawn unselected only when it is a different id, so reselecting the
        // same pin just redraws it selected.
        selectedPin?.takeIf { it.id != pin.id }?.let { oldPin ->
            renderer.getMarker(oldPin)?.let { renderer.updateMarker(it, oldPin, false) }
        }
        selectedPin = pin
        // Matches centerOnUser, which opens a floor only when the pin has a sessionId.
        view?.setSessionsButtonVisible(pin.sessionId != null)
        renderer.getMarker(pin)?.let { renderer.updateMarker(it, pin, true) }
    }

    private fun focusPin(pin: MarkerSource.MarkerItem) {
        selectPin(pin)

        map?.let { map ->
            val target = computeCameraTarget(pin, map)
            map.animateCamera(CameraUpdateFactory.newLatLng(target))
        }
        view?.selectMarker(pin)
    }

    private fun findPinInList(list: List<MarkerSource.MarkerItem>): MarkerSource.MarkerItem? {
        // Matching is by id, so a reloaded item object with the same id is still found; the result
        // is null when nothing is selected or the pin is gone.
        val selected = selectedPin ?: return null
        return list.find { it.id == selected.id }
    }

    private fun zoomToCluster(cluster: Cluster<MarkerSource.MarkerItem>) {
        map?.run {
            val bounds = LatLngBounds.builder()
            cluster.items.forEach { bounds.include(it.position) }
            // The 100 is padding in pixels around the bounds.
            animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
        }
    }

    // Moves the camera so that a pin low on the screen stays visible above the expanded panel.
    private fun computePanelTarget(pin: MarkerSource.MarkerItem, map: GoogleMap): LatLng {
        val screenHeight = context.resources.displayMetrics.heightPixels
        val projection = map.projection
        val pinPoint = projection.toScreenLocation(pin.position)

        val thirdPart = 0.22f
        // The offset reduces to pinY minus 22% of the screen height. For a 2000 px screen and a
        // pin at y 1000: 1000 - 0.22/0.5 × 1000 = 560. Moving the camera down by 560 px lands the
        // pin at 440 px, 22% from the top.
        val pinRatio = pinPoint.y.toFloat() / screenHeight
        val offsetY = if (pinRatio > thirdPart) {
            (pinPoint.y - thirdPart / pinRatio * pinPoint.y).toInt()
        } else {
            0
        }

        val cameraPoint = projection.toScreenLocation(map.cameraPosition.target)
        return projection.fromScreenLocation(Point(cameraPoint.x, cameraPoint.y + offsetY))
    }

    // Shifts the camera when the pin lies close to the screen edges.
    private fun computeCameraTarget(pin: MarkerSource.MarkerItem, map: GoogleMap): LatLng {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        val projection = map.projection
        val pinPoint = projection.toScreenLocation(pin.position)

        val fifthPart = 0.1f
        val fifthPartPart = fifthPart * screenWidth
        // A pin within 9% of either side shifts the camera by 10% of the width toward it. With a
        // 1080 px width and a pin at x 50, offsetX is -108. Both offsets can never apply at once.
        val offsetX = if (pinPoint.x / screenWidth.toFloat() <= 0.09f) {
            (-fifthPartPart).toInt()
        } else {
            0
        }
        val offsetX2 = if (pinPoint.x / screenWidth.toFloat() >= 0.91f) {
            fifthPartPart.toInt()
        } else {
            0
        }

        val fourthPart = 0.25f
        // The offset reduces to pinY minus 25% of the height, which is negative, so the camera
        // moves up. For 2000 px and a pin at y 300 it is 300 - 500 = -200. At pinY 0 the division
        // yields NaN, and toInt gives 0.
        val offsetY1 = if (pinPoint.y / screenHeight.toFloat() < fourthPart) {
            (pinPoint.y - fourthPart / (pinPoint.y / screenHeight.toFloat()) * pinPoint.y).toInt()
        } else {
            0
        }

        val fullPart = 0.65f
        // Same reduction with 65%: for 2000 px and a pin at y 1600 the camera moves down 300 px,
        // leaving the pin at 1300.
        val offsetY2 = if (pinPoint.y / screenHeight.toFloat() > fullPart) {
            (pinPoint.y - fullPart / (pinPoint.y / screenHeight.toFloat()) * pinPoint.y).toInt()
        } else {
            0
        }

        // The offsets are applied to the current centre's screen point, and the result is
        // converted back to coordinates.
        val cameraPoint = projection.toScreenLocation(map.cameraPosition.target)
        return projection.fromScreenLocation(
            Point(
                cameraPoint.x + offsetX + offsetX2,
                cameraPoint.y + offsetY1 + offsetY2
            )
        )
    }

    companion object {
        /**
         * Identifies the Play services resolution dialog's result in onActivityResult.
         */
        private const val REQUEST_CODE_RESOLUTION = 3772
    }
}
