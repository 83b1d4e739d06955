/*
 * Tints a TextView's compound drawables with the passed color and an inactive color read from
 * resources, each tied to a view state; other views are ignored.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

@Keep
class TransformerCompoundDrawableTintSelectableColor : (View, Int) -> Unit {

    override fun invoke(view: View, color: Int) {
        if (view is TextView) {
            // Colors pair by index with the entries of TextColorStates.states, so the order of
            // that array decides which state gets the inactive color.
            TextViewCompat.setCompoundDrawableTintList(
                view,
                ColorStateList(
                    TextColorStates.states,
                    intArrayOf(
                        color,
                        ContextCompat.getColor(view.context, ColorResources.inactive)
                    )
                )
            )
        }
    }
}
