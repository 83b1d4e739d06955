/*
 * Declares one callback for opening a photo by name and full path.
 */
package com.syrefen.attendees.ui.details

interface AttendeeDetailsNavigator {

    fun openPhoto(name: String, fullPath: String)
}
