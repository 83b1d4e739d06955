package com.syrefen.recyclerview

import android.content.Context
import display.defaultDisplaySize

/**
 * Calculates an item width from the screen width, leaving the content spacing
 * and the given inset on both sides.
 */
fun computeItemWidth(context: Context, insetResId: Int): Int {
    val contentWidth = context.defaultDisplaySize.width
    // Inset and content spacing are removed on both sides. E.g. 1080 - 2*16 - 2*8 = 1032. Nothing
    // stops the result from being zero or negative.
    return (contentWidth
            - 2 * context.resources.getDimensionPixelOffset(R.dimen.section_content_spacing)
            - 2 * context.resources.getDimensionPixelOffset(insetResId))
}
