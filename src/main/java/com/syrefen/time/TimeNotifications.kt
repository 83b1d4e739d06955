/*
 * Two fixed string keys, a type and an id, for the clock-difference notification.
 */
package com.syrefen.time

/**
 * The local notification that tells the user the device clock differs from the server's.
 */
object TimeNotifications {
    const val TYPE = "time"
    const val ID = "time-difference"
}
