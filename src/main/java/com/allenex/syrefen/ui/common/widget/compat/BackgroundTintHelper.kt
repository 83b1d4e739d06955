/*
 * Stores a view's background tint list and tint mode and applies them to its background drawable.
 * Each setter creates the TintInfo on first use, records the value as explicitly set even when it
 * is null, and reapplies the tint at once. The owning view calls applyTint whenever its drawable
 * state or background changes. loadFromAttributes reads the tint from XML and passes it through
 * ViewCompat instead of setting the fields directly.
 */
package com.allenex.syrefen.ui.common.widget.compat

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.TintTypedArray
import androidx.core.view.ViewCompat
import app.resources.StyleableIds

class BackgroundTintHelper(private val view: View) {
    /**
     * Null until a setter runs; until then applyTint does nothing.
     */
    private var tintInfo: TintInfo? = null

    /**
     * Uses the view's current drawable state, so a state-list tint follows pressed, focused and
     * similar states.
     */
    fun applyTint() {
        view.background?.let { background ->
            tintInfo?.let { tintInfo ->
                background.applyTint(tintInfo, view.drawableState)
            }
        }
    }

    val tintList: ColorStateList?
        get() = tintInfo?.tintList

    fun setTintList(tint: ColorStateList?) {
        if (tintInfo == null) {
            tintInfo = TintInfo()
        }

        tintInfo?.apply {
            tintList = tint
            hasTintList = true
            // Resolves to the helper's applyTint, because TintInfo has no such method.
            applyTint()
        }
    }

    val tintMode: PorterDuff.Mode?
        get() = tintInfo?.tintMode

    fun setTintMode(tintMode: PorterDuff.Mode?) {
        if (tintInfo == null) {
            tintInfo = TintInfo()
        }

        tintInfo?.apply {
            this.tintMode = tintMode
            hasTintMode = true
            applyTint()
        }
    }

    @SuppressLint("RestrictedApi", "PrivateResource")
    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = TintTypedArray.obtainStyledAttributes(
            view.context, attrs,
            StyleableIds.viewBackground, defStyleAttr, 0
        )
        if (a.hasValue(StyleableIds.viewBackgroundTint)) {
            ViewCompat.setBackgroundTintList(view, a.getColorStateList(StyleableIds.viewBackgroundTint))
        }
        if (a.hasValue(StyleableIds.viewBackgroundTintMode)) {
            ViewCompat.setBackgroundTintMode(
                view,
                toTintMode(a.getInt(StyleableIds.viewBackgroundTintMode, -1))
            )
        }
        // The typed array is recycled only after all reads are done.
        a.recycle()
    }

    // Maps the tint mode attribute value to a PorterDuff mode.
    private fun toTintMode(value: Int) = when (value) {
        3 -> PorterDuff.Mode.SRC_OVER
        5 -> PorterDuff.Mode.SRC_IN
        9 -> PorterDuff.Mode.SRC_ATOP
        14 -> PorterDuff.Mode.MULTIPLY
        15 -> PorterDuff.Mode.SCREEN
        16 -> PorterDuff.Mode.ADD
        else -> null
    }
}
