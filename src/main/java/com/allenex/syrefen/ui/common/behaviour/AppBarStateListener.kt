package com.allenex.syrefen.ui.common.behaviour

import com.google.android.material.appbar.AppBarLayout

/**
 * Listener that notifies on AppBar state changes
 */
interface AppBarStateListener {
    /**
     * Called when AppBar state has changed
     *
     * @param appBarLayout - AppBarLayout that state was changed
     * @param toolbarMode - true if AppBar is in toolbar mode
     */
    fun onStateChanged(appBarLayout: AppBarLayout, toolbarMode: Boolean)
}
