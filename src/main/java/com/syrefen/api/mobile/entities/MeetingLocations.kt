/*
 * Wraps a list of meeting locations; reading it before assignment throws.
 */
package com.syrefen.api.mobile.entities

class MeetingLocations {
    lateinit var items: List<MeetingLocation>
}
