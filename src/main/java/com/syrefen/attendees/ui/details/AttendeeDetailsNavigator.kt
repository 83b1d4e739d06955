package com.syrefen.attendees.ui.details

interface AttendeeDetailsNavigator {

    fun onPhotoClicked(name: String, fullPath: String)
}
