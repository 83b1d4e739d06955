/*
 * Two callbacks, one for closing and one for opening a menu.
 */
package com.syrefen.web

interface WebActions {

    fun close()

    fun onMenu()
}
