package com.syrefen.ui.schedule.common.dynamic

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import com.syrefen.ui.dynamic.TextColorStates

/**
 * It sets background tint color for 2 states: selected and non selected.
 */
@Keep
class TransformerChipBackgroundTintColor : (View, Int) -> Unit {

    override fun invoke(view: View, value: Int) {
        // Colors pair with TextColorStates.states by position: the first is the selected
        // color, the second the unselected one, here transparent.
        ViewCompat.setBackgroundTintList(
            view,
            ColorStateList(
                TextColorStates.states,
                intArrayOf(value, Color.TRANSPARENT)
            )
        )
    }
}
