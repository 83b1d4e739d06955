package com.syrefen.react

/**
 * Supplies the React app for a screen and reports whether its bundle can be used.
 */
interface ReactModel {

    val screenName: String

    suspend fun loadApp(): ReactApp

    fun isBundleAvailable(): Boolean
}
