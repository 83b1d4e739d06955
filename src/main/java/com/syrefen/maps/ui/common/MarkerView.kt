/*
 * Builds a pin from plain views: an ImageView over a one-line TextView, stacked vertically and
 * centred. The icon's background is an oval GradientDrawable.
 */
package com.syrefen.maps.ui.common

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A map pin drawn as a view: the icon on a round badge of the pin's colour, its title below. A
 * selected pin has a larger badge. The marker's anchor is the bottom middle.
 */
class MarkerView(context: Context) : LinearLayout(context) {

    /**
     * One drawable is kept as the icon's background, so setPinColor recolours it in place.
     */
    private val badge = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    /**
     * Pixels per dp; each size below is dp times this, e.g. 36 dp is 108 px at density 3.
     */
    private val density = resources.displayMetrics.density

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        iconView.background = badge
        // 6 dp on each side leaves the icon 24 dp inside the 36 dp badge.
        val padding = (6 * density).toInt()
        iconView.setPadding(padding, padding, padding, padding)
        addView(iconView, LayoutParams((36 * density).toInt(), (36 * density).toInt()))
        titleView.textSize = 12f
        titleView.maxLines = 1
        addView(titleView)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setPinColor(color: Int) {
        badge.setColor(color)
    }

    fun setPinIcon(icon: Drawable) {
        iconView.setImageDrawable(icon)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // A selected pin grows to 48 dp, e.g. 144 px at density 3. Setting new layout params
        // requests a new layout.
        val size = ((if (selected) 48 else 36) * density).toInt()
        iconView.layoutParams = LayoutParams(size, size)
    }

    /**
     * Fractions of the view's width and height: the middle of the bottom edge, below the title.
     */
    fun getAnchorPoint(): PointF = PointF(0.5f, 1f)
}
