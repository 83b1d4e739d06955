package com.syrefen.auth.attendees

import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.minyushov.adapter.AdapterItem

/**
 * Row data for one found attendee. The data-class equality over all seven fields backs
 * areContentsTheSame, and id alone backs areItemsTheSame.
 */
internal data class Item(
  val id: Long,
  val firstName: String?,
  val lastName: String?,
  val contactInfo: String?,
  val contactType: ProfileSearchItem.ContactType,
  val role: ProfileSearchItem.Role,
  val imageUrl: String?
) : AdapterItem
