/*
 * Theme-driven transformer that gives a chip a state-list background. The chip shows the plain
 * chip drawable when selected, and otherwise a recoloured copy of it whose colour depends on the
 * theme.
 */
package com.syrefen.ui.schedule.common.dynamic

import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.syrefen.Theme
import design.R
import graphics.setColor

/**
 * Sets background for a chip: selected and non selected.
 */
@Keep
class TransformerChipBackgroundTheme : (View, Theme) -> Unit {

    override fun invoke(view: View, value: Theme) {
        val context = view.context

        val background = AppCompatResources.getDrawable(context, R.drawable.bg_chip)
            ?: throw IllegalArgumentException("Unable to find drawable resource")

        // mutate() gives this copy its own state, so recolouring it does not change the selected
        // drawable loaded from the same resource.
        val unselectedBackground = (AppCompatResources.getDrawable(context, R.drawable.bg_chip)
            ?: throw IllegalArgumentException("Unable to find drawable resource")).mutate().apply {
            setColor(
                ContextCompat.getColor(
                    context,
                    when (value) {
                        Theme.LIGHT -> R.color.white_30
                        Theme.DARK -> R.color.dark_10
                    }
                )
            )
        }

        // A state list uses the first entry that matches. The empty normal set matches any state,
        // so the selected entry must be added before it.
        val stateList = StateListDrawable().apply {
            addState(STATE_SELECTED, background)
            addState(STATE_NORMAL, unselectedBackground)
        }

        view.background = stateList
    }

    companion object {
        private val STATE_SELECTED = intArrayOf(android.R.attr.state_selected)
        private val STATE_NORMAL = intArrayOf()
    }
}
