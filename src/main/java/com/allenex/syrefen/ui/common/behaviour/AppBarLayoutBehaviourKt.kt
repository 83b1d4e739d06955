/*
 * Toggles the flag on an attached AppBarLayoutBehavior; other behaviour types are ignored.
 */
package com.allenex.syrefen.ui.common.behaviour

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

fun AppBarLayout.setBehaviourEnabled(enabled: Boolean) {
    (layoutParams as CoordinatorLayout.LayoutParams).also { params ->
        (params.behavior as? AppBarLayoutBehavior)?.apply {
            isEnabled = enabled
        }
        // Reassigning the same params requests a fresh layout.
        layoutParams = params
    }
}
