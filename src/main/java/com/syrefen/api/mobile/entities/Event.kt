/*
 * Maps an event record decoded by Gson into private fields, several of which go through custom
 * adapters for colors, dates and theme. Callers read most fields through plain getters. Four
 * computed properties, thumbnail, theme, readyState and registrationState, substitute a fallback
 * when the raw value is missing. Equality and hashing compare the raw stored fields, not the
 * computed ones. So an event with a null theme and one with an explicit LIGHT theme are unequal,
 * even though both report Theme.LIGHT. The nested ButtonTitles and the two state enums are decoded
 * as part of the same object.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.Theme
import com.syrefen.api.common.entities.ColorIntAdapter
import com.syrefen.api.common.entities.DateAdapter
import com.syrefen.api.common.entities.ThemeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

class Event {

    private var uuid: String? = null
    private var id: Long? = null
    private var publicId: String? = null
    private var icon: String? = null
    private var background: String? = null

    /**
     * ColorIntAdapter produces this Int instead of Gson's default reflection, and
     * backgroundDominantColor uses the same adapter.
     */
    @JsonAdapter(ColorIntAdapter::class)
    private var color: Int? = null

    /**
     * Both times go through DateAdapter, so the JSON format they accept is whatever that adapter
     * parses, not Gson's default date handling.
     */
    @JsonAdapter(DateAdapter::class)
    private var endTime: Date? = null

    @JsonAdapter(DateAdapter::class)
    private var startTime: Date? = null

    private var place: String? = null
    private var title: String? = null
    private var shortAlias: String? = null

    /**
     * Two JSON keys feed two separate description fields, and only the one read from description
     * has a getter.
     */
    @SerializedName("description")
    private var htmlDescription: String? = null

    @SerializedName("descriptionPlaintext")
    private var plainTextDescription: String? = null

    private var url: String? = null
    private var status: String? = null
    private var registrationLink: String? = null

    private var buttonTitles: ButtonTitles? = null

    /**
     * The underscored fields hold the raw decoded values, and the public properties below wrap
     * them with fallbacks. Their JSON keys are therefore pinned explicitly.
     */
    @SerializedName("thumbnail")
    private var _thumbnail: String? = null

    /**
     * ThemeAdapter decodes the value under the key theme. An absent key leaves the field null, and
     * the theme property then reports LIGHT.
     */
    @JsonAdapter(ThemeAdapter::class)
    @SerializedName("theme")
    private var _theme: Theme? = null

    @SerializedName("registrationState")
    private var _registrationState: RegistrationState? = null

    @SerializedName("readyState")
    private var _readyState: ReadyState? = null

    private var hideDate: Boolean? = null

    @JsonAdapter(ColorIntAdapter::class)
    private var backgroundDominantColor: Int? = null

    fun getUuid() = uuid
    fun getId() = id
    fun getPublicId() = publicId
    fun getIcon() = icon
    fun getBackground() = background
    fun getColor() = color
    fun getEndTime() = endTime
    fun getStartTime() = startTime
    fun getPlace() = place
    fun getTitle() = title
    fun getHtmlDescription() = htmlDescription
    fun getStatus() = status
    fun getRegistrationLink() = registrationLink
    fun getButtonTitles() = buttonTitles
    fun getHideDate() = hideDate
    fun getBackgroundDominantColor() = backgroundDominantColor
    /**
     * A missing readyState means NOT_READY and a missing registrationState means UNAVAILABLE, so
     * these properties are never null.
     */
    val readyState get() = _readyState ?: ReadyState.NOT_READY
    val registrationState get() = _registrationState ?: RegistrationState.UNAVAILABLE
    /**
     * Falls back to background when the thumbnail is null or empty. For example, _thumbnail ""
     * with background "bg.png" yields "bg.png", and the result is null when both are missing.
     */
    val thumbnail get() = if (!_thumbnail.isNullOrEmpty()) _thumbnail else background
    val theme get() = _theme ?: Theme.LIGHT
    
    /**
     * Compares every stored field, including those without getters. Two events that differ only in
     * url or shortAlias are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false

        if (uuid != other.uuid) return false
        if (id != other.id) return false
        if (publicId != other.publicId) return false
        if (icon != other.icon) return false
        if (background != other.background) return false
        if (color != other.color) return false
        if (endTime != other.endTime) return false
        if (startTime != other.startTime) return false
        if (place != other.place) return false
        if (title != other.title) return false
        if (shortAlias != other.shortAlias) return false
        if (htmlDescription != other.htmlDescription) return false
        if (plainTextDescription != other.plainTextDescription) return false
        if (url != other.url) return false
        if (status != other.status) return false
        if (registrationLink != other.registrationLink) return false
        if (buttonTitles != other.buttonTitles) return false
        if (_thumbnail != other._thumbnail) return false
        if (_theme != other._theme) return false
        if (_registrationState != other._registrationState) return false
        if (_readyState != other._readyState) return false
        if (hideDate != other.hideDate) return false
        if (backgroundDominantColor != other.backgroundDominantColor) return false

        return true
    }

    override fun hashCode(): Int {
        // uuid uses the nullable hashCode extension, so a null uuid seeds 0 just as the other null
        // fields add 0.
        var result = uuid.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (publicId?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (place?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (shortAlias?.hashCode() ?: 0)
        result = 31 * result + (htmlDescription?.hashCode() ?: 0)
        result = 31 * result + (plainTextDescription?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (registrationLink?.hashCode() ?: 0)
        result = 31 * result + (buttonTitles?.hashCode() ?: 0)
        result = 31 * result + (_thumbnail?.hashCode() ?: 0)
        result = 31 * result + (_theme?.hashCode() ?: 0)
        result = 31 * result + (_registrationState?.hashCode() ?: 0)
        result = 31 * result + (_readyState?.hashCode() ?: 0)
        result = 31 * result + (hideDate?.hashCode() ?: 0)
        result = 31 * result + (backgroundDominantColor?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        return "Event(" +
                "uuid=$uuid, " +
                "id=$id, " +
                "publicId=$publicId, " +
                "icon=$icon, " +
                "background=$background, " +
                "color=$color, " +
                "endTime=$endTime, " +
                "startTime=$startTime, " +
                "place=$place, " +
                "title=$title, " +
                "shortAlias=$shortAlias, " +
                "htmlDescription=$htmlDescription, " +
                "plainTextDescription=$plainTextDescription, " +
                "url=$url, " +
                "status=$status, " +
                "registrationLink=$registrationLink, " +
                "buttonTitles=$buttonTitles, " +
                "_thumbnail=$_thumbnail, " +
                "_theme=$_theme, " +
                "_registrationState=$_registrationState, " +
                "_readyState=$_readyState, " +
                "hideDate=$hideDate, " +
                "backgroundDominantColor=$backgroundDominantColor" +
                ")"
    }


    /**
     * Pairs two optional strings, open and register. Either may be null on its own, and both take
     * part in equality.
     */
    class ButtonTitles(val open: String? = null, val register: String? = null) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ButtonTitles) return false

            if (open != other.open) return false
            if (register != other.register) return false

            return true
        }

        override fun hashCode(): Int {
            // A null open seeds 0 and a null register adds 0, so ButtonTitles() hashes to 0.
            var result = open?.hashCode() ?: 0
            result = 31 * result + (register?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ButtonTitles(" +
                    "open=$open, " +
                    "register=$register" +
                    ")"
        }
    }

    /**
     * Only two registration states are mapped. Gson leaves the field null for any other value, and
     * registrationState then reports UNAVAILABLE.
     */
    enum class RegistrationState {
        @SerializedName("unavailable")
        UNAVAILABLE,

        @SerializedName("inProgress")
        IN_PROGRESS
    }

    /**
     * notReady and ready are the only recognised keys, and an absent or different value ends up as
     * NOT_READY through readyState.
     */
    enum class ReadyState {
        @SerializedName("notReady")
        NOT_READY,

        @SerializedName("ready")
        READY
    }

}
