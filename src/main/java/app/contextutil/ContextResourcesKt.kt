/*
 * Resolves theme dimensions and loads tinted drawables from a Context's resources.
 */
package app.contextutil

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

@Suppress("unused")
fun Context.getThemeDimension(@AttrRes attr: Int): Int {
    val value = TypedValue()
    // Returns 0 when the theme lacks the attribute; otherwise converts the dimension to whole
    // pixels for the current display.
    return when (theme.resolveAttribute(attr, value, true)) {
        true -> TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        else -> 0
    }
}

fun Context.getTintedDrawable(@DrawableRes id: Int, @ColorInt tint: Int): Drawable =
    (AppCompatResources.getDrawable(this, id)
        ?: throw IllegalArgumentException("Unable to find drawable resource")).mutate().apply {
        DrawableCompat.setTint(this, tint)
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
