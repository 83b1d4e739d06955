/*
 * Declares one suspending step that readies branded event data.
 */
package com.syrefen.events

interface BrandedEventManager {
    suspend fun prepare()
}
