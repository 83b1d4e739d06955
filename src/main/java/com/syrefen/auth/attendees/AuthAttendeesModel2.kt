/*
 * Contract for the attendee screen's data layer: suspending calls load the adapter rows and a
 * profile's PIN status, and the setters record the chosen profile, auth method, search query and
 * contact type.
 */
package com.syrefen.auth.attendees

import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.base.RegModel2
import com.minyushov.adapter.AdapterItem

internal interface AuthAttendeesModel2 : RegModel2 {

  suspend fun loadAttendees(): List<AdapterItem>

  suspend fun fetchPinStatus(id: Long): PinStatus

  fun setProfileId(id: Long?)

  fun setAuthMethod(authMethod: AuthMethod)

  fun setSearchQuery(query: String?)

  fun setContactType(contactType: ProfileSearchItem.ContactType?)
}
