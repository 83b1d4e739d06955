/*
 * Hosts a Google MapView inside a sliding-up details panel and passes clicks, panel changes and
 * lifecycle events to a MapPresenter2, which drives the view back through the MapView2 methods.
 * The map starts lazily. clearSelection creates and resumes the MapView and requests the GoogleMap
 * asynchronously, and onMapReady stores it. onViewDestroyed stops and destroys the MapView and
 * forgets the map, so the next clearSelection starts over. Pager offsets that arrive before the
 * map exists wait in pendingPadding until onMapReady applies them. presenter must be assigned
 * before any click, panel or map callback fires.
 */
package com.syrefen.maps.ui.common

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.syrefen.maps.MapsMenuIds
import com.syrefen.pager.PagerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import databinding.MapContainerBinding
import app.flow.services.windowService

open class MapContainerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle),
    MapView2, OnMapReadyCallback, PagerView.OffsetListener {

    /**
     * Every listener and callback reads this without a check, so any access before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: MapPresenter2

    internal val binding = MapContainerBinding.inflate(LayoutInflater.from(context), this)

    private val pinBinding = binding.mapPinView
    private val mapView = binding.mapView
    private val loadingView = binding.loadingView

    /**
     * Null until onMapReady and again after onViewDestroyed; the other methods use it to tell
     * whether the MapView lifecycle has been started.
     */
    private var googleMap: GoogleMap? = null

    // Padding requested before the map was ready; applied once it is.
    private var pendingPadding: Rect? = null

    init {
        loadingView.setOnClickListener { presenter.onRetryClicked() }
        binding.slidingPanel.addPanelSlideListener(PanelListener())

        pinBinding.openSessionsButton.setOnClickListener { presenter.centerOnUser() }
        pinBinding.openDirectionsButton.setOnClickListener { presenter.hideDetails() }
        pinBinding.detailsButton.setOnClickListener {
            // The details button takes the panel all the way to EXPANDED, past the anchored point
            // that selectMarker uses.
            binding.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
        }
    }

    override fun hideDetails() {
        // Only an expanded or anchored panel is collapsed; a panel that is hidden, already
        // collapsed or being dragged is left as it is.
        if (binding.slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED ||
            binding.slidingPanel.panelState == SlidingUpPanelLayout.PanelState.ANCHORED
        ) {
            binding.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        }
    }

    override fun showTitle(error: String) {
        // The given text becomes the message of a one-button dialog whose label comes from
        // MapsMenuIds.mapsMenuId; with a null listener the button just dismisses the dialog.
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(error)
            .setPositiveButton(MapsMenuIds.mapsMenuId, null)
            .create()
            .show()
    }

    override fun showMap() {
        mapView.setVisibility(VISIBLE)
    }

    override fun hideLoading() {
        // Pausing is skipped when no map was obtained, since the MapView lifecycle may not have
        // been started.
        if (googleMap != null) mapView.onPause()
    }

    override fun hideMap() {
        mapView.setVisibility(INVISIBLE)
    }

    override fun clearSelection() {
        val map = googleMap

        // On the first call the MapView runs create, start and resume in that order before the map
        // is requested, and the result arrives later in onMapReady. Later calls only resume and
        // hand the cached map straight to the presenter.
        if (map == null) {
            mapView.onCreate(null)
            mapView.onStart()
            mapView.onResume()
            mapView.getMapAsync(this)
        } else {
            mapView.onResume()
            presenter.onMapReady(map)
        }
    }

    override fun onOffsetChanged(left: Int, top: Int, right: Int, bottom: Int) {
        val map = googleMap

        // For example, an offset of (0, 0, 0, 320) arriving before the map exists is stored as a
        // Rect for onMapReady. Once the map exists it is applied at once and any older pending
        // value is dropped.
        if (map != null) {
            pendingPadding = null
            map.setPadding(left, top, right, bottom)
        } else {
            pendingPadding = Rect(left, top, right, bottom)
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map

        // Padding is set before the presenter is told, so the map it receives already carries the
        // pager offset.
        pendingPadding?.let {
            map.setPadding(it.left, it.top, it.right, it.bottom)
            pendingPadding = null
        }

        presenter.onMapReady(map)
    }

    override fun hideSpinner() {
        loadingView.setVisibility(GONE)
        loadingView.hideProgress()
    }

    override fun showSpinner() {
        loadingView.setVisibility(VISIBLE)
        loadingView.showProgress()
    }

    override fun moveToStart() {
        binding.emptyView.setVisibility(VISIBLE)
    }

    override fun zoomIn() {
        binding.emptyView.setVisibility(GONE)
    }

    override fun zoomOut() {
        loadingView.setVisibility(GONE)
        loadingView.hideContent()
    }

    override fun openDirections() {
        loadingView.setVisibility(VISIBLE)
        loadingView.showContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        binding.slidingPanel.requestLayout()
    }

    override fun onViewAppeared() {
        presenter.attachView(this)

        val window = context.windowService().window

        // From Android 10 on, this view's on-screen rectangle is excluded from system gestures so
        // edge swipes reach the map and panel. The rectangle is measured once here and is not
        // refreshed if the view later moves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val rect = Rect()
            getGlobalVisibleRect(rect)
            window.setSystemGestureExclusionRects(listOf(rect))
        }
    }

    override fun onViewDestroyed() {
        // Stop and destroy run only when a map was obtained. googleMap is then cleared so the next
        // clearSelection rebuilds the MapView from the start.
        if (googleMap != null) {
            mapView.onStop()
            mapView.onDestroy()
        }

        googleMap = null
    }

    override fun onViewDisappeared() {
        presenter.onSheetExpanded()

        val window = context.windowService().window

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Removes the exclusion rectangle set in onViewAppeared.
            window.setSystemGestureExclusionRects(emptyList())
        }
    }

    override fun onViewWillDisappear() {
        mapView.setVisibility(INVISIBLE)
    }

    override fun setDirectionsButtonVisible(visible: Boolean) {
        pinBinding.openDirectionsButton.setVisibility(if (visible) VISIBLE else GONE)
    }

    override fun setSessionsButtonVisible(visible: Boolean) {
        pinBinding.openSessionsButton.setVisibility(if (visible) VISIBLE else GONE)
    }

    override fun selectMarker(pin: MarkerSource.MarkerItem) {
        pinBinding.titleView.text = pin.title
        pinBinding.snippetView.text = pin.snippet

        // A marker selection lifts a collapsed panel to its anchored point; an expanded or
        // anchored panel keeps its state.
        if (binding.slidingPanel.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            binding.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
        }
    }

    private inner class PanelListener : SlidingUpPanelLayout.SimplePanelSlideListener() {
        override fun onPanelStateChanged(
            view: View?,
            previousState: SlidingUpPanelLayout.PanelState?,
            newState: SlidingUpPanelLayout.PanelState?
        ) {
            // Every new state goes to the presenter, and the !! throws if the library passes a
            // null state.
            presenter.setPanelState(newState!!)

            // Only a drag that starts from collapsed asks the panel view to lay out again.
            if (newState == SlidingUpPanelLayout.PanelState.DRAGGING &&
                previousState == SlidingUpPanelLayout.PanelState.COLLAPSED
            ) {
                view!!.requestLayout()
            }
        }
    }
}
