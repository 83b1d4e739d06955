package com.syrefen.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A layout that toggles its visibility off and on again when the screen turns on.
 */
class ProgressIndicatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Only the screen-on state reacts; any other state leaves the layout untouched.
     */
    override fun onScreenStateChanged(screenState: Int) {
        if (screenState == SCREEN_STATE_ON) {
            // Switching to GONE and back forces a visibility change, so children such as progress
            // animations restart after the screen wakes.
            val current = visibility
            visibility = GONE
            visibility = current
        }
    }
}
