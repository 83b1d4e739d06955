/*
 * Tints a compound button's box for the given theme. The checked state uses the favorite_checked
 * colour, and every other state uses the theme's unchecked colour. Views that are not a
 * CompoundButton are left unchanged.
 */
package com.syrefen.ui.schedule.common.view

import android.content.res.ColorStateList
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import com.syrefen.Theme
import res.ColorIds

@Keep
class SessionFavoriteButtonThemeTransformer : (View, Theme) -> Unit {

    override fun invoke(view: View, value: Theme) {
        if (view is CompoundButton) {
            val buttonColor = when (value) {
                Theme.LIGHT -> ColorIds.favorite_unchecked_light
                Theme.DARK -> ColorIds.favorite_unchecked_dark
            }
            val colorList = ColorStateList(STATE_CHECKED, intArrayOf(
                ContextCompat.getColor(view.context, ColorIds.favorite_checked),
                ContextCompat.getColor(view.context, buttonColor)
            ))

            CompoundButtonCompat.setButtonTintList(view, colorList)
        }
    }

    companion object {

        /**
         * State sets are matched in order, so the checked entry must come first. The empty set
         * that follows matches any state.
         */
        private val STATE_CHECKED = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
    }
}
