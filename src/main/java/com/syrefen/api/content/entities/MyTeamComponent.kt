package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

/**
 * myTeam component.
 *
 * @property settings Component settings.
 */
class MyTeamComponent(val settings: Settings? = null) : EventComponent() {

    /**
     * Exact class check keeps equality symmetric with the base class and other component types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other?.javaClass != MyTeamComponent::class.java) {
            return false
        }

        // Inherited state must also match before settings are compared.
        if (!super.equals(other)) {
            return false
        }

        other as MyTeamComponent

        if (settings != other.settings) {
            return false
        }

        return true
    }

    /**
     * Must stay in step with equals: base hash, then settings, with null as 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (settings?.hashCode() ?: 0)
        return result
    }

    /**
     * Component settings.
     *
     * @property baseUrl Base URL.
     * @property roles ID of roles the user can see in myTeam.
     * @property style UI style.
     */
    data class Settings(
            val baseUrl: String? = null,

            @SerializedName("roles")
            private val _roles: List<Long>? = null,

            @SerializedName("style")
            private val _style: Style? = null) {

        /**
         * Absent roles read as an empty list, so no role is shown rather than failing.
         */
        val roles: List<Long>
            get() = _roles ?: emptyList()

        /**
         * A missing or unrecognised style falls back to FULLSCREEN.
         */
        val style: Style
            get() = _style ?: Style.FULLSCREEN
    }

    /**
     * Styles.
     */
    enum class Style {
        /**
         * Fullscreen layout.
         */
        @SerializedName("fullscreen")
        FULLSCREEN,

        /**
         * Layout with cards.
         */
        @SerializedName("card")
        CARD
    }
}
