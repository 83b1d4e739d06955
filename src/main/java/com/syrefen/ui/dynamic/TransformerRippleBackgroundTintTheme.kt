/*
 * Tints a view's background from a theme color and gives its ripple that same color with reduced
 * alpha.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import com.syrefen.ColorUtils
import com.syrefen.Theme
import ripple.setRippleColor
import com.syrefen.ui.dynamic.colorFor

@Keep
class TransformerRippleBackgroundTintTheme : (View, Theme) -> Unit {

    override fun invoke(view: View, value: Theme) {
        val context = view.context
        val color = colorFor(value, context)

        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))
        // The ripple reuses the resolved color, made translucent through ColorUtils.withAlpha.
        view.background.setRippleColor(ColorUtils.withAlpha(color, 0.3f))
    }
}
