/*
 * Holds one session as parsed from the content JSON, with every field optional. Dates go through
 * DateAdapter, so the plain and Utc variants are each read as GMT when they carry no offset.
 * Because every constructor parameter has a default, the class has a no-argument constructor, and
 * fields missing from the JSON keep these defaults. The id lists keep their raw nullable values in
 * private fields and expose non-null views of them.
 */
package com.syrefen.api.content.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A session of UpdatedContent.json. Every field may be absent: the id lists then read as empty,
 * the rest as null. style is the ordinal of db.SessionStyle.
 */
data class Session(
    @SerializedName("Id") val id: Long? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("StartDate")
    @JsonAdapter(DateAdapter::class) val startDate: Date? = null,
    @SerializedName("StartDateUtc")
    @JsonAdapter(DateAdapter::class) val startDateUtc: Date? = null,
    @SerializedName("EndDate")
    @JsonAdapter(DateAdapter::class) val endDate: Date? = null,
    @SerializedName("EndDateUtc")
    @JsonAdapter(DateAdapter::class) val endDateUtc: Date? = null,
    @SerializedName("Icon") val icon: String? = null,
    @SerializedName("Thumbnail") val thumbnail: String? = null,
    @SerializedName("Image") val image: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Style") val style: Int? = null,
    @SerializedName("Settings") val settings: List<Setting>? = null,
    @SerializedName("Attachments") val attachments: List<Attachment>? = null,
    @SerializedName("GroupsIds") private val _groupIds: List<Long>? = null,
    @SerializedName("LocationsIds") private val _locationIds: List<Long>? = null,
    @SerializedName("SpeakersIds") private val _speakerIds: List<Long>? = null,
    @SerializedName("TagsIds") private val _tagIds: List<Long>? = null
) {
    /**
     * Never null for callers. Data class equality still compares the private field, so a session
     * with a missing list and one with an empty list are unequal.
     */
    val groupIds: List<Long>
        get() = _groupIds ?: emptyList()

    /**
     * Follows the same null-to-empty rule as groupIds.
     */
    val locationIds: List<Long>
        get() = _locationIds ?: emptyList()

    val speakerIds: List<Long>
        get() = _speakerIds ?: emptyList()

    val tagIds: List<Long>
        get() = _tagIds ?: emptyList()

    /**
     * An advanced setting, by the name of a db.SessionAdvancedSettings constant.
     */
    data class Setting(
        @SerializedName("Name") val name: String? = null,
        @SerializedName("Enabled") val enabled: Boolean = false
    )

    /**
     * A file attached to the session; external is false unless the JSON says true.
     */
    data class Attachment(
        @SerializedName("Id") val id: Long? = null,
        @SerializedName("Title") val title: String? = null,
        @SerializedName("Size") val size: Long? = null,
        @SerializedName("Type") val type: String? = null,
        @SerializedName("Url") val url: String? = null,
        @SerializedName("External") val external: Boolean = false
    )
}
