/*
 * Google map variant of the location screen. It creates a GoogleMapView as the map child and acts
 * as its own LifecycleOwner, delegating to a FlowLifecycleOwner whose lifecycle is bound to that
 * map.
 */
package com.syrefen.maps.ui.location

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.lifecycle.bindLifecycle
import com.syrefen.maps.ui.global.GlobalMapPresenter2
import com.syrefen.maps.ui.global.GoogleMapView

internal class GlobalLocationMapView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LocationMapView(context, attrs, defStyleAttr), LifecycleOwner {

    private val lifecycleOwner = FlowLifecycleOwner()

    override val lifecycle: Lifecycle
        get() = lifecycleOwner.lifecycle

    override val screenName = "Maps: Google"

    init {
        // This must stay below the lifecycleOwner field, because the lifecycle getter reads it.
        // Reading mapView here also forces the map to be created during construction.
        lifecycle.bindLifecycle(mapView)
    }

    override fun createMapView(context: Context) = GoogleMapView(context)

    fun setPresenter(presenter: GlobalMapPresenter2) {
        getTypedMapView<GoogleMapView>().setPresenter(presenter)
    }
}
