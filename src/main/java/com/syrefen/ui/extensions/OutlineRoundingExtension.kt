/*
 * Inflation listener that rounds view corners. For views that already have an outline provider, it
 * reads the cornerRadius attribute, using a default style looked up by the view's exact runtime
 * class, so subclasses get no match. When the radius is positive, it swaps in a rounded-rectangle
 * outline and clips the view to it.
 */
package com.syrefen.ui.extensions

import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.minyushov.inflater.InflaterContextWrapper.Listener
import kotlin.reflect.KClass
import theme.R

/**
 * Enables the view outline rounding.
 */
class OutlineRoundingExtension @JvmOverloads constructor(
    // Default style resources per view class
    private val stylesMap: Map<KClass<out View>, Int> = emptyMap()
) : Listener {

    override fun onViewInflated(view: View, attrs: AttributeSet?) {
        // Views with a null outline provider are left untouched, and no attributes are read for
        // them.
        view.outlineProvider ?: return
        val array = view.context.obtainStyledAttributes(
            attrs,
            OutlineRoundingExtension.attrs,
            stylesMap[view::class] ?: 0,
            0
        )

        if (array.hasValue(0)) {
            val radius = array.getDimensionPixelSize(0, 0).toFloat()
            // A zero or negative radius keeps the original outline provider and leaves clipping
            // unchanged.
            if (radius > 0f) {
                view.outlineProvider = RoundRectOutlineProvider(radius)
                view.clipToOutline = true
            }
        }

        array.recycle()
    }

    class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The outline is built from the view's current size each time it is requested, so the
            // rounding follows later resizes.
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    companion object {
        private val attrs = intArrayOf(R.attr.cornerRadius)
    }
}
