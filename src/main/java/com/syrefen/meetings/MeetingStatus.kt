/*
 * Enumerates the five states a meeting can be in.
 */
package com.syrefen.meetings

enum class MeetingStatus {
    NEED_CONFIRMATION,
    CONFIRMED,
    WAIT_CONFIRMATION,
    CANCELED,
    FINISHED
}
