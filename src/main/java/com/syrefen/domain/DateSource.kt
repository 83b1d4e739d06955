/*
 * Declares a suspending lookup that returns a Date for an event id.
 */
package com.syrefen.domain

import java.util.Date

interface DateSource {
    suspend fun getDate(eventId: Long): Date
}
