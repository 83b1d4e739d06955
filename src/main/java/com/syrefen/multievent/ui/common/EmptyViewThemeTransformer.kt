/*
 * Recolours a TextView for the given theme: its text gets the theme's text colour at 0.7 alpha and
 * its compound drawables get it at 0.5, so icons appear fainter than the text; any other View is
 * left unchanged.
 */
package com.syrefen.multievent.ui.common

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.widget.TextViewCompat
import com.syrefen.ColorUtils
import com.syrefen.Theme
import app.theme.ThemeColors

@Keep
class EmptyViewThemeTransformer : Function2<View, Theme, Unit> {
    override fun invoke(view: View, value: Theme) {

        if (view is TextView) {
            view.setTextColor(ColorStateList.valueOf(ColorUtils.withAlpha(ThemeColors.textColor(value, view.context), 0.7f)))
            TextViewCompat.setCompoundDrawableTintList(
                view,
                ColorStateList.valueOf(ColorUtils.withAlpha(ThemeColors.textColor(value, view.context), 0.5f))
            )
        }
    }
}
