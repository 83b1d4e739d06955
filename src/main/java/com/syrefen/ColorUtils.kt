/*
 * ARGB colour helpers that work on plain Int colours.
 */
package com.syrefen

import android.graphics.Color
import kotlin.math.roundToInt

object ColorUtils {

    /** The color with its alpha replaced by alpha (0..1). */
    fun withAlpha(color: Int, alpha: Float): Int =
        (color and 0x00FFFFFF) or ((alpha.coerceIn(0f, 1f) * 255).roundToInt() shl 24)

    /** The color as #RRGGBB, its alpha left out. */
    fun formatColor(color: Int): String =
        String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color))
}

/**
 * Forwards to ColorUtils. For example, 0xFF112233 with alpha 0.5 keeps 112233 and sets the alpha
 * to 128 (127.5 rounded).
 */
fun Int.withAlpha(alpha: Float): Int = ColorUtils.withAlpha(this, alpha)
