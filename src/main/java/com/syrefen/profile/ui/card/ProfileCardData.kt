package com.syrefen.profile.ui.card

/**
 * Text fields are null when the profile has no matching text value.
 */
data class ProfileCardData(
    val eventId: Long,
    val profileId: Long,
    val name: String?,
    val image: String?,
    val company: String?,
    val position: String?
)
