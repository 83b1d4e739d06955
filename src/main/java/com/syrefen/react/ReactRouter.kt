/*
 * Closes the screen, and is called when a loaded app asks to close.
 */
package com.syrefen.react

interface ReactRouter {

    fun close()
}
