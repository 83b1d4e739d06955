/*
 * Contract for a background service with a start and a stop call.
 */
package com.syrefen.metrics

internal interface UserActivityService {

    fun start()
    fun stop()

}
