/*
 * Tints an ImageView's image with a two-color state list built from the passed color and an
 * inactive color read from resources; other views are ignored.
 */
package com.syrefen.ui.dynamic

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

@Keep
class TransformerImageTintSelectable : (View, Int) -> Unit {
    override fun invoke(view: View, color: Int) {
        if (view is ImageView) {
            // The inactive color is read again from resources on each call, using the view's own
            // context.
            ImageViewCompat.setImageTintList(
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
