/*
 * Callbacks for each stage of a navigated view's life, from creation through appearance to
 * destruction.
 */
package com.syrefen.flow

import android.view.View

interface Navigator {
    fun viewWillDisappear(view: View)
    fun viewRemoved(view: View)
    fun viewAdded(view: View)
    fun viewDisappeared(view: View)
    fun viewAppeared(view: View)
    fun viewCreated(view: View)
    fun viewDestroyed(view: View)
}
