/*
 * Base layout for the location map screens. It inflates the toolbar layout, lazily creates the
 * subclass's map container and inserts it beneath the toolbar once attached. Activity results and
 * most view lifecycle events are forwarded to the map. It also turns system bar insets into
 * padding and tells the map how far the toolbar reaches, so map content stays clear of it.
 */
package com.syrefen.maps.ui.location

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.flow.services.ActivityService
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.maps.MapsStyleIds
import com.syrefen.maps.ui.common.MapContainerView
import databinding.LocationMapBinding

internal abstract class LocationMapView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(
    ContextThemeWrapper(context, MapsStyleIds.mapsStyleId),
    attrs,
    defStyleAttr
), ViewLifecycle, ActivityService.ActivityResultListener, ScreenNamed {

    /**
     * Uses this.context, the themed wrapper given to FrameLayout, and attaches the inflated layout
     * to this view.
     */
    private val binding = LocationMapBinding.inflate(LayoutInflater.from(this.context), this)

    /**
     * Created on first access, which can happen inside a subclass init block. createMapView must
     * therefore not read subclass fields that are not yet initialized.
     */
    protected val mapView by lazy {
        createMapView(this.context)
    }

    init {
        // Keeps the map content below the toolbar.
        binding.toolbar.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            mapView.onOffsetChanged(0, view.bottom, 0, 0)
        }

        // The top inset pads the toolbar and the bottom inset pads this view; left and right stay
        // unchanged. Returning CONSUMED stops children from seeing the insets. The toolbar's new
        // padding triggers a layout, which updates the map offset.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            with(binding.toolbar) {
                setPadding(paddingLeft, bars.top, paddingRight, paddingBottom)
            }

            setPadding(paddingLeft, paddingTop, paddingRight, bars.bottom)

            WindowInsetsCompat.CONSUMED
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent check stops the map from being added twice when the view is detached and
        // attached again.
        if (mapView.parent == null) {
            addMapView()
        }
    }

    private fun addMapView() {
        // Index 0 places the map behind the toolbar, and -1 is MATCH_PARENT for both width and
        // height.
        addView(mapView, 0, ViewGroup.LayoutParams(-1, -1))
    }

    protected abstract fun createMapView(context: Context): MapContainerView

    protected fun <T : MapContainerView> getTypedMapView(): T {
        // Unchecked: T must match the type createMapView returns, otherwise a ClassCastException
        // surfaces where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return mapView as T
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mapView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewAppeared() {
        mapView.onViewAppeared()
    }

    override fun onViewDestroyed() {
        mapView.onViewDestroyed()
    }

    override fun onViewDisappeared() {
        mapView.onViewDisappeared()
    }

    override fun onViewWillDisappear() {
        // Only the ViewLifecycle default runs; unlike the other lifecycle events, this one is not
        // forwarded to the map.
        super<ViewLifecycle>.onViewWillDisappear()
    }

    fun setTitle(title: CharSequence?) {
        binding.toolbar.title = title
    }

    abstract override val screenName: String
}
