/*
 * Defines start and stop calls for favorites synchronization.
 */
package com.syrefen.favorites

interface FavoritesSyncService {
    fun start()
    fun stop()
}
