/*
 * Declares a single no-argument cancellation callback for implementers to handle.
 */
package com.syrefen.zoom

interface ZoomCancelListener {
    fun onCancel()
}
