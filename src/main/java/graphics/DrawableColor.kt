/*
 * Recolours a drawable in whatever way its runtime class allows, tinting any kind not listed.
 */
package graphics

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Fills this drawable with [color]: a shape's solid colour, a plain colour drawable's colour, or
 * the tint of any other drawable.
 */
fun Drawable.setColor(color: Int) {
    // The smart cast makes setColor in the first branch the GradientDrawable member, which wins
    // over this extension, so the call does not recurse.
    when (this) {
        is GradientDrawable -> setColor(color)
        is ShapeDrawable -> paint.color = color
        is ColorDrawable -> this.color = color
        else -> DrawableCompat.setTint(this, color)
    }
}
