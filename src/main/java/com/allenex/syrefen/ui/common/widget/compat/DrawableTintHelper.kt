/*
 * Applies a TintInfo to a drawable as a PorterDuff color filter resolved for the given drawable
 * state. Filters come from a process-wide cache holding six entries, so repeated tints reuse
 * existing objects.
 */
package com.allenex.syrefen.ui.common.widget.compat

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.appcompat.widget.DrawableUtils

private val colorFilterCache = ColorFilterCache(6)

private fun createColorFilter(
    list: ColorStateList?,
    mode: PorterDuff.Mode?,
    state: IntArray
): PorterDuffColorFilter? =
    if (list != null && mode != null) {
        // A state the list does not cover falls back to a transparent color.
        obtainColorFilter(list.getColorForState(state, Color.TRANSPARENT), mode)
    } else null

private fun obtainColorFilter(color: Int, mode: PorterDuff.Mode): PorterDuffColorFilter =
    colorFilterCache.getFilter(color, mode) ?: PorterDuffColorFilter(color, mode).apply {
        colorFilterCache.putFilter(color, mode, this)
    }

@SuppressLint("RestrictedApi")
fun Drawable.applyTint(tint: TintInfo, state: IntArray) {
    if (DrawableUtils.canSafelyMutateDrawable(this) && mutate() !== this) {
        return
    }
    // A list without an explicit mode uses SRC_IN. A mode without a list yields a null filter,
    // which removes any existing filter.
    if (tint.hasTintList || tint.hasTintMode) {
        colorFilter = createColorFilter(
            if (tint.hasTintList) tint.tintList else null,
            if (tint.hasTintMode) tint.tintMode else PorterDuff.Mode.SRC_IN,
            state
        )
    } else {
        clearColorFilter()
    }
    // On API 23 and lower the drawable is invalidated explicitly after the filter changes.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
        invalidateSelf()
    }
}
