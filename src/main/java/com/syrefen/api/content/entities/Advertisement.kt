/*
 * Describes an advertisement that Gson builds from capitalized JSON keys, with dedicated adapters
 * converting the dates and colors. Nullable raw fields that callers would otherwise have to check
 * are kept private and exposed through getters that supply empty lists or false.
 */
package com.syrefen.api.content.entities

import com.syrefen.api.common.entities.ColorIntAdapter
import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

data class Advertisement(
    @SerializedName("Id") val id: Long? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("StartTime")
    @JsonAdapter(DateAdapter::class)
    val startDate: Date? = null,
    @SerializedName("EndTime")
    @JsonAdapter(DateAdapter::class)
    val endDate: Date? = null,
    @SerializedName("ImagePath") val image: String? = null,
    @SerializedName("ThumbnailPath") val thumbnail: String? = null,

    @SerializedName("TitleColor")
    @JsonAdapter(ColorIntAdapter::class) val titleColor: Int? = null,
    @SerializedName("ActionOnTap") val actionOnTap: Int? = null,
    @SerializedName("LogoPath") val logo: String? = null,
    @SerializedName("Fax") val fax: String? = null,
    @SerializedName("Site") val site: String? = null,
    @SerializedName("BackgroundStyle") val backgroundStyle: Int? = null,
    @SerializedName("ColorFrom")
    @JsonAdapter(ColorIntAdapter::class) val startColor: Int? = null,
    @SerializedName("ColorTo")
    @JsonAdapter(ColorIntAdapter::class) val endColor: Int? = null,
    @SerializedName("ShowTitle") private val _showTitle: Boolean? = null,
    @SerializedName("LocationsIds") private val _locations: List<Long>? = null,
    @SerializedName("ACL") private val acl: Acl? = null
) {
    /**
     * Returns the ACL's group ids, or an empty list when either the ACL or its permissions are
     * missing.
     */
    val aclGroups
        get() = acl?.groups ?: emptyList()

    /**
     * A missing or null array becomes an empty list, so callers never see null.
     */
    val locations
        get() = _locations ?: emptyList()

    /**
     * A missing flag reads as false, so the title is hidden by default.
     */
    val isShowTitle
        get() = _showTitle ?: false
}
