/*
 * Recolours a RippleDrawable with one colour for every state; any other drawable is left as it is.
 */
package ripple

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable

/**
 * Sets the ripple colour of this drawable when it is a ripple; other drawables have none.
 */
fun Drawable.setRippleColor(color: Int) {
    if (this is RippleDrawable) setColor(ColorStateList.valueOf(color))
}
