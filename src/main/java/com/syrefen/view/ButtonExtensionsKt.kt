/*
 * Switches a button between an enabled state showing a given icon and a disabled loading state
 * whose icon animates if it can.
 */
package com.syrefen.view

import android.graphics.drawable.Animatable
import androidx.annotation.DrawableRes
import com.google.android.material.button.MaterialButton
import res.Drawables

fun MaterialButton.setIconResourceEnabled(
    @DrawableRes iconResource: Int = 0
) {
    setIconResource(iconResource)
    isEnabled = true
}

fun MaterialButton.showLoading() {
    isEnabled = false
    // Tints the loading icon with the label's text colors.
    iconTint = textColors
    setIconResource(Drawables.loadingIcon)
    (icon as? Animatable)?.start()
}
