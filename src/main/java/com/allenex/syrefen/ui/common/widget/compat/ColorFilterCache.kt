/*
 * An LRU cache of PorterDuffColorFilter objects, keyed by a single int mixed from a color and a
 * blend mode, lets repeated color and mode pairs reuse one filter.
 */
package com.allenex.syrefen.ui.common.widget.compat

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.collection.LruCache

internal class ColorFilterCache(size: Int) : LruCache<Int, PorterDuffColorFilter>(size) {
    private fun computeKey(color: Int, mode: PorterDuff.Mode): Int =
        (31 + color) * 31 + mode.hashCode()

    fun getFilter(color: Int, mode: PorterDuff.Mode): PorterDuffColorFilter? {
        val hash = computeKey(color, mode)
        return get(hash)
    }

    fun putFilter(color: Int, mode: PorterDuff.Mode, filter: PorterDuffColorFilter) =
        put(computeKey(color, mode), filter)
}
