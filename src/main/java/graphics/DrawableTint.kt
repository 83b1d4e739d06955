/*
 * Tints a nullable drawable through the compat helpers.
 */
package graphics

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints this drawable with one colour; a null drawable (a view without background) is left alone.
 */
fun Drawable?.tint(@ColorInt color: Int) {
    this ?: return
    // mutate keeps the tint off other drawables sharing this one's constant state.
    DrawableCompat.setTint(DrawableCompat.wrap(this).mutate(), color)
}
