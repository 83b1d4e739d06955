/*
 * Load states that the locations selection presenter turns into view calls.
 */
package com.syrefen.meetings.ui.locations.list

interface MeetingsLocationsSelection {

    enum class State {
        SUCCESS,
        LOADING,
        SERVER_ERROR,
        LOADING_ERROR
    }

}
