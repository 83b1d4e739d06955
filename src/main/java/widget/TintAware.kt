/*
 * Any view that implements this can be handed one ColorStateList tint.
 */
package widget

import android.content.res.ColorStateList

/**
 * A view that takes one tint for all its parts, such as the event colour set by the dynamic values.
 */
interface TintAware {
    fun setTint(tint: ColorStateList)
}
