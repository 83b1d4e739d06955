package com.syrefen.profile.ui.card

/**
 * Company, position and image are null when the profile has no matching text value.
 */
data class ProfileCardData(
    val eventId: Long,
    val profileId: Long,
    val name: String,
    val image: String?,
    val company: String?,
    val position: String?
) {
    /**
     * The text opens with "Data" rather than the class name; every field is printed.
     */
    override fun toString() =
        "Data(eventId=$eventId, profileId=$profileId, name=$name, image=$image, company=$company, position=$position)"
}
