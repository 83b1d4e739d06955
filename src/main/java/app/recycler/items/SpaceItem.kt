/*
 * Adapter item holding a dimension resource id, resolved to a pixel offset for a given Context.
 */
package app.recycler.items

import android.content.Context
import androidx.annotation.DimenRes
import com.minyushov.adapter.AdapterItem

data class SpaceItem(
        @DimenRes private val size: Int
) : AdapterItem {

    fun resolvePixelSize(context: Context) = context.resources.getDimensionPixelOffset(size)

    override fun toString() = "Item(size=$size)"
}
