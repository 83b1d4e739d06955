package com.syrefen.ui.schedule.common.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.syrefen.ui.dynamic.TextColorStates
import design.R

/**
 * A transformer for the day text color which doesn't depend on theme.
 * It sets text color for 2 states: selected and non selected.
 */
@Keep
class TransformerDayTextColor : (View, Int) -> Unit {

    override fun invoke(view: View, value: Int) {
        // The given value is the selected color; unselected text always uses the light text color,
        // whatever the theme.
        if (view is TextView) {
            view.setTextColor(
                ColorStateList(
                    TextColorStates.states,
                    intArrayOf(
                        value,
                        ContextCompat.getColor(view.context, R.color.txt_light)
                    )
                )
            )
        }
    }
}
