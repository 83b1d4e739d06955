/*
 * Declares a back-press callback that returns a Boolean to its caller.
 */
package com.syrefen.flow

interface BackHandler {
    fun onBackPressed(): Boolean
}
