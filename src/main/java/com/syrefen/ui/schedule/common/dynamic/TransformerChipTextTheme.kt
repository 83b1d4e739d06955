package com.syrefen.ui.schedule.common.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.syrefen.Theme
import com.syrefen.ui.dynamic.TextColorStates
import design.R
import app.theme.ThemeColors

/**
 * That is a text view selector with different color for 2 states: selected and non selected.
 * Views other than [TextView] are left unchanged.
 */
@Keep
class TransformerChipTextTheme : (View, Theme) -> Unit {

    override fun invoke(view: View, value: Theme) {
        // Non-text views are ignored without error.
        if (view is TextView) {
            // The selected color is fixed; only the unselected color follows the theme. Order must
            // match TextColorStates.states.
            view.setTextColor(
                ColorStateList(
                    TextColorStates.states,
                    intArrayOf(
                        ContextCompat.getColor(view.context, R.color.txt_chip_selected),
                        ThemeColors.textColor(value, view.context)
                    )
                )
            )
        }
    }
}
