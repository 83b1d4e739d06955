/*
 * Grid layout manager for the menu that takes its span count and width from resources according to
 * the item count. More than nine items use the wide values, and nine or fewer use the narrow ones.
 */
package com.syrefen.menu

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

class MenuLayoutManager(context: Context) :
    GridLayoutManager(context, DEFAULT_SPAN_COUNT, LinearLayoutManager.VERTICAL, false) {

    companion object {
        private const val DEFAULT_SPAN_COUNT = 1
    }

    private val wideSpanCount = context.resources.getInteger(R.integer.menu_span_count_wide)
    private val narrowSpanCount = context.resources.getInteger(R.integer.menu_span_count_narrow)
    private val wideWidth =
        context.resources.getDimensionPixelSize(R.dimen.menu_width_wide)
    private val narrowWidth =
        context.resources.getDimensionPixelSize(R.dimen.menu_width_narrow)
    private var itemCount = 0

    fun getPreferredWidth(): Int = if (itemCount > 9) wideWidth else narrowWidth

    /**
     * A preferred width of zero or less falls back to the width of the parent class.
     */
    override fun getWidth(): Int {
        return getPreferredWidth().takeIf { it > 0 } ?: super.getWidth()
    }

    /**
     * For example, 10 items select the wide span count and width, and 9 select the narrow ones.
     * getPreferredWidth reads the count stored here.
     */
    fun setItemCount(itemCount: Int) {
        this.itemCount = itemCount
        spanCount = if (itemCount > 9) wideSpanCount else narrowSpanCount
    }
}
