/*
 * Drives an indoor map screen by configuring the Google map, collecting the model's list of maps
 * and its selected map, and showing the selected map's floor image as a ground overlay centred on
 * the model's center. Once the map loads, each selected map fits the camera around the image's
 * footprint and starts an image request that decodes off the main thread. The attached view, the
 * overlay collection, the current overlay and the pending request and job are shared between the
 * flow collectors, requestImage, onRetryClicked and onSheetExpanded. attachView is expected before
 * onMapReady, and onSheetExpanded cancels all work and detaches the view.
 */
package com.syrefen.maps.ui.indoor

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.syrefen.CoroutineScopes
import com.syrefen.maps.MapsStringIds
import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.ui.common.MapPresenter
import com.syrefen.maps.ui.common.MapView2
import com.syrefen.maps.ui.pager.MapPagerRouter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.SphericalUtil
import com.google.maps.android.collections.GroundOverlayManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Presenter of the indoor map.
 *
 * @param context A context.
 * @param model A model.
 * @param router A router.
 */
@Suppress("TooManyFunctions")
internal class IndoorMapPresenter(
    private val context: Context,
    private val model: IndoorMapDataSource,
    router: MapPagerRouter,
) : MapPresenter(context, model, router), IndoorMapPresenterContract {

    /**
     * Collectors and image loads launched here are cancelled together by cancelChildren in
     * onMapReady and onSheetExpanded.
     */
    private val scope = CoroutineScopes.createMainScope()
    /**
     * With a replay of one, a collector started again after cancelChildren still receives the
     * latest list.
     */
    private val mapsFlow = MutableSharedFlow<List<IndoorItem>>(REPLAY)
    /**
     * Converts PADDING_DP using the system display metrics and truncates, so 32 dp at density 2.0
     * gives 64 px.
     */
    private val paddingPx = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            PADDING_DP.toFloat(),
            Resources.getSystem().displayMetrics
        )
        .toInt()
    private var view: IndoorMapViewContract? = null
    private var overlays: GroundOverlayManager.Collection? = null
    private var overlay: GroundOverlay? = null
    /**
     * The request still loading, kept so that a repeated request for the same image is dropped.
     */
    private var request: ImageRequest? = null
    private var requestJob: Job? = null

    /**
     * Downsamples more on devices with a smaller memory class. With 256 the sample size is 1, with
     * 128 it is 2, and with 64 it is 2 doubled to 4. With no ActivityManager it stays at 1.
     * RGB_565 stores each pixel in two bytes.
     */
    private fun bitmapOptions(): BitmapFactory.Options {
        val manager = ContextCompat.getSystemService(context, ActivityManager::class.java)

        @Suppress("MagicNumber")
        val inSampleSize = if (manager == null) {
            1
        } else {
            val memoryClass = manager.memoryClass

            @Suppress("MagicNumber")
            val sample = if (memoryClass < 200) 2 else 1

            @Suppress("MagicNumber")
            if (memoryClass < 70) sample * 2 else sample
        }

        val options = BitmapFactory.Options()
        options.inSampleSize = inSampleSize
        options.inPreferredConfig = Bitmap.Config.RGB_565

        return options
    }

    private fun clearOverlay() {
        overlay?.let { overlays?.remove(it) }
        overlay = null
    }

    /**
     * Requests compare equal by image only, so while one is pending a new request for the same
     * image is ignored even if its origin or options differ.
     */
    private fun requestImage(request: ImageRequest) {
        if (this.request == request) return

        // The view attached at request time receives the result
        val view = this.view
        view?.apply {
            zoomOut()
            hideMap()
            showSpinner()
        }
        clearOverlay()
        // Cancelling the previous job keeps an older image from being added after a newer one was
        // requested.
        requestJob?.cancel()
        this.request = request
        requestJob = scope.launch {
            try {
                val overlay = request.execute()
                // Clearing these before adding the overlay lets a later request for the same image
                // load again.
                requestJob = null
                this@IndoorMapPresenter.request = null
                // Removes any overlay that was set while this load was running.
                clearOverlay()
                this@IndoorMapPresenter.overlay = overlays?.addGroundOverlay(overlay)
                view?.run {
                    hideSpinner()
                    showMap()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                requestJob = null
                this@IndoorMapPresenter.request = null
                view?.run {
                    hideSpinner()
                    hideMap()
                    openDirections()
                }
            }
        }
    }

    /**
     * Loads the image on the IO dispatcher and positions it centred on origin, with its width and
     * height taken as metres.
     */
    private suspend fun ImageRequest.execute(): GroundOverlayOptions = withContext(Dispatchers.IO) {
        GroundOverlayOptions()
            .image(BitmapDescriptorFactory.fromBitmap(model.loadMapImage(map.imageUrl, options)))
            .position(origin, map.width.toFloat(), map.height.toFloat())
    }

    override fun attachView(view: MapView2) {
        // Throws ClassCastException for a view that does not implement IndoorMapViewContract.
        this.view = view as IndoorMapViewContract
        super.attachView(view)
    }

    override fun selectMap(map: IndoorItem) {
        // Only persists the choice; the observeSelectedMap collectors react to it.
        model.saveSelectedMap(map)
    }

    @Suppress("ComplexMethod, LongMethod")
    override fun onMapReady(map: GoogleMap) {
        super.onMapReady(map)

        // The old overlay belongs to the old collection, so it is removed before the collection is
        // replaced.
        clearOverlay()
        overlays = GroundOverlayManager(map).newCollection()

        map.uiSettings.apply {
            isCompassEnabled = false
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
        }

        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, MapsStringIds.mapsHintId))
        view?.setDirectionsButtonVisible(false)

        // Cancels earlier collectors so that calling onMapReady again does not duplicate
        // subscriptions.
        scope.coroutineContext.cancelChildren()
        mapsFlow
            .onEach {
                view?.apply {
                    setMaps(it)
                    // The selector appears only when there are at least two maps.
                    setMapSelectorVisible(it.size > 1)
                    if (it.isNotEmpty()) {
                        if (model.onSelectorClicked()) {
                            zoomIn()
                        }
                        showMapView()
                    } else {
                        clearOverlay()
                        hideMapView()
                        hideSpinner()
                        zoomOut()
                        hideMap()
                        if (model.onSelectorClicked()) {
                            moveToStart()
                        }
                    }
                }
            }
            .launchIn(scope)

        // When a selected map changes, show its name
        model
            .observeSelectedMap()
            .onEach { view?.setMapName(it.name) }
            .launchIn(scope)

        // When a list of available maps changes, send it to the flow
        model
            .observeMaps()
            .onEach { mapsFlow.emit(it) }
            .launchIn(scope)

        // When a selected map changes, fit the camera and request its image once Google Maps has loaded
        model
            .observeSelectedMap()
            .map { IndoorMapImage(it.imageUrl ?: "", it.width, it.height) }
            .onEach { indoorMap ->
                map.setOnMapLoadedCallback {
                    // Each emission installs a new loaded callback in place of the previous one.
                    // Offsets are in metres from the center, due north and south by half the
                    // height and due east and west by half the width. For a 100 by 60 map that is
                    // 30 m north and south and 50 m east and west.
                    val origin = model.center
                    val h = indoorMap.height / 2.0
                    val w = indoorMap.width / 2.0
                    val nw = SphericalUtil.computeOffset(origin, h, 0.0)
                    val sw = SphericalUtil.computeOffset(origin, h, 180.0)
                    val ne = SphericalUtil.computeOffset(origin, w, 90.0)
                    val se = SphericalUtil.computeOffset(origin, w, 270.0)
                    val bounds = LatLngBounds
                        .builder()
                        .include(nw)
                        .include(sw)
                        .include(ne)
                        .include(se)
                        .build()

                    // The minimum zoom is reset so that the fit can zoom out past an earlier
                    // limit. It is then locked to the fitted zoom, so the user cannot zoom out
                    // beyond the image.
                    map.setMinZoomPreference(0.0f)
                    map.setLatLngBoundsForCameraTarget(bounds)
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, paddingPx))
                    map.setMinZoomPreference(map.cameraPosition.zoom)

                    requestImage(ImageRequest(indoorMap, origin, bitmapOptions()))
                }
            }
            .launchIn(scope)
    }

    override fun onSheetExpanded() {
        super.onSheetExpanded()

        // Cancels every collector and the pending load, and clears the request so that the next
        // request is not treated as a duplicate.
        scope.coroutineContext.cancelChildren()
        clearOverlay()
        requestJob?.cancel()
        requestJob = null
        request = null
        view?.hideMap()
        view = null
    }

    @SuppressWarnings("TooGenericExceptionCaught")
    override fun onRetryClicked() {
        // Reads the currently selected map once and requests it again. A failure while reading
        // falls back to opening directions, like a failed load.
        scope.launch {
            try {
                val map = model
                    .observeSelectedMap()
                    .map { IndoorMapImage(it.imageUrl ?: "", it.width, it.height) }
                    .first()
                val origin = model.center

                requestImage(ImageRequest(map, origin, bitmapOptions()))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                view?.apply {
                    hideSpinner()
                    hideMap()
                    openDirections()
                }
            }
        }
    }

    /**
     * Equality and hash use only map, so two requests for the same image match even though each
     * call to bitmapOptions() creates a new Options object.
     */
    private data class ImageRequest(val map: IndoorMapImage, val origin: LatLng, val options: BitmapFactory.Options) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != ImageRequest::class.java) return false

            other as ImageRequest

            if (map != other.map) return false

            return true
        }

        override fun hashCode(): Int {
            return map.hashCode()
        }
    }

    companion object {

        private const val REPLAY = 1
        private const val PADDING_DP = 32
    }
}
