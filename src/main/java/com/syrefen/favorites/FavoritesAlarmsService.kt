/*
 * Exposes a single start call for an alarms service, which the module binds to
 * DefaultFavoritesAlarmsService.
 */
package com.syrefen.favorites

interface FavoritesAlarmsService {
    fun start()
}
