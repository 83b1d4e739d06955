/*
 * Draws each cluster item of a Google Maps ClusterManager as a custom MarkerView rendered into a
 * bitmap, with a selected look for the item whose id matches selectedPin. New markers get their
 * icon in onBeforeClusterItemRendered and reused ones in onClusterItemUpdated, and both go through
 * the same build, measure and draw steps. Changing the selection only stores the item, so markers
 * already on the map change only when updateMarker or a later render runs.
 */
package com.syrefen.maps.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

class PinClusterRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<MarkerSource.MarkerItem>,
    animation: Int
) : DefaultClusterRenderer<MarkerSource.MarkerItem>(context, map, clusterManager) {

    private var selectedPin: MarkerSource.MarkerItem? = null

    init {
        // The constructor's animation value sets the minimum number of items that are drawn as one
        // cluster rather than one by one.
        setMinClusterSize(animation)
    }

    override fun onBeforeClusterItemRendered(pin: MarkerSource.MarkerItem, markerOptions: MarkerOptions) {
        val view = createMarkerView(pin)
        view.setSelected(selectedPin?.id == pin.id)

        val drawable = renderToBitmap(view)
        val anchorPoint = view.getAnchorPoint()

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(drawable))
        markerOptions.anchor(anchorPoint.x, anchorPoint.y)
    }

    override fun onClusterItemUpdated(pin: MarkerSource.MarkerItem, marker: Marker) {
        updateMarker(marker, pin, selected = selectedPin?.id == pin.id)
    }

    fun clearSelection() {
        selectedPin = null
    }

    fun setSelectedPin(pin: MarkerSource.MarkerItem?) {
        selectedPin = pin
    }

    private fun createMarkerView(pin: MarkerSource.MarkerItem): MarkerView {
        val view = MarkerView(context)
        view.setTitle(pin.title)
        view.setPinColor(pin.count)

        // A missing drawable resource throws instead of drawing a pin without an icon.
        val icon = AppCompatResources.getDrawable(context, pin.icon)
            ?: throw IllegalArgumentException("Unable to find drawable resource")

        view.setPinIcon(icon)

        return view
    }

    private fun renderToBitmap(view: MarkerView): Bitmap {
        // UNSPECIFIED specs let the detached view take its own preferred size, because it has no
        // parent or window to size it.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val width = view.measuredWidth
        val height = view.measuredHeight

        view.layout(0, 0, width, height)

        // A measured width or height of zero makes createBitmap throw IllegalArgumentException.
        // The bitmap is cleared to transparent so only the view's drawn pixels show on the map.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.eraseColor(Color.TRANSPARENT)
        view.draw(Canvas(result))

        return result
    }

    /**
     * Redraws an existing marker in place with the given selected state, using the same view and
     * anchor logic as new markers so both look alike.
     */
    fun updateMarker(marker: Marker, pin: MarkerSource.MarkerItem, selected: Boolean) {
        marker.apply {
            val view = createMarkerView(pin)
            view.setSelected(selected)

            val drawable = renderToBitmap(view)
            val anchorPoint = view.getAnchorPoint()

            setIcon(BitmapDescriptorFactory.fromBitmap(drawable))
            setAnchor(anchorPoint.x, anchorPoint.y)
        }
    }
}
