/*
 * A plain View that supports background tinting through TintableBackgroundView, with the tint held
 * in a BackgroundTintHelper. In init it loads the background tint attributes from XML. After that,
 * replacing the background or changing the drawable state reapplies the tint, and the support
 * setters store a new tint and apply it at once.
 */
package com.allenex.syrefen.ui.common.widget.compat

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.view.TintableBackgroundView

class View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.view.View(context, attrs, defStyleAttr), TintableBackgroundView {
    // Still null while the superclass constructor calls the overridden setters below.
    private val backgroundHelper = BackgroundTintHelper(this)

    init {
        // The helper field is initialized by this point, so a direct call is enough.
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Reapplies the tint so a state-list color matches the new state.
        backgroundHelper?.applyTint()
    }

    override fun getSupportBackgroundTintList() = backgroundHelper?.tintList

    override fun getSupportBackgroundTintMode() = backgroundHelper?.tintMode

    /**
     * A replaced background receives the stored tint straight away.
     */
    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        backgroundHelper?.applyTint()
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundHelper?.applyTint()
    }

    override fun setSupportBackgroundTintList(tint: ColorStateList?) {
        backgroundHelper?.setTintList(tint)
    }

    override fun setSupportBackgroundTintMode(tintMode: PorterDuff.Mode?) {
        backgroundHelper?.setTintMode(tintMode)
    }
}
