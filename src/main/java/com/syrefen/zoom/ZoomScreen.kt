/*
 * Screen traversal listener that can also show and hide itself.
 */
package com.syrefen.zoom

import com.syrefen.flow.TraversalListener

interface ZoomScreen : TraversalListener {
    fun showScreen()
    fun hideScreen()
}
