/*
 * Removes all item decorations, last index first, so each removal leaves lower indices unchanged.
 */
package app.recycler

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.clearDecorations() {
    val decorationCount = itemDecorationCount
    if (decorationCount > 0) {
        for (i in (decorationCount - 1) downTo 0) {
            removeItemDecorationAt(i)
        }
    }
}
