/*
 * Holds a tint list and mode, with flags recording whether each was set, because null is a valid
 * set value.
 */
package com.allenex.syrefen.ui.common.widget.compat

import android.content.res.ColorStateList
import android.graphics.PorterDuff

class TintInfo {
    @JvmField
    var tintList: ColorStateList? = null

    @JvmField
    var tintMode: PorterDuff.Mode? = null

    @JvmField
    var hasTintMode: Boolean = false

    @JvmField
    var hasTintList: Boolean = false
}
