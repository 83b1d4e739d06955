package com.syrefen.ui.schedule.common.data

/**
 * The session locations mode.
 */
enum class LocationMode {

    /**
     * Only one location of all the sessions.
     */
    SINGLE,

    /**
     * Event halls are used as locations.
     */
    HALLS
}
