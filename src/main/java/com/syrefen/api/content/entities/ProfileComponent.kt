package com.syrefen.api.content.entities

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.EnumSet

/**
 * Component with profile settings.
 *
 * @property settings Profile settings.
 */
class ProfileComponent(val settings: Settings? = null) : EventComponent() {

    /**
     * Exact class comparison prevents subclasses or sibling components from ever equalling this
     * one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other?.javaClass != ProfileComponent::class.java) {
            return false
        }

        // Base component fields are part of equality, checked before settings.
        if (!super.equals(other)) {
            return false
        }

        other as ProfileComponent

        if (settings != other.settings) {
            return false
        }

        return true
    }

    /**
     * Combines the base hash with settings to match equals; null settings add 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (settings?.hashCode() ?: 0)
        return result
    }

    /**
     * Profile settings.
     *
     * @property confirmationTypes Confirmation types.
     * @property defaultCountryCode Default country code.
     * @property registrationTypes Registration types.
     * @property isRequired Check if profile is required.
     * @property isClosed Check if profile is closed.
     * @property isShowAttendeeInfo Check if it needs to show attendee info.
     */
    data class Settings(
            val defaultCountryCode: String? = null,
            private val required: Boolean? = null,
            private val closed: Boolean? = null,

            @SerializedName("showAttendeeInfo")
            private val _showAttendeeInfo: Boolean? = null,

            @JsonAdapter(RegistrationTypeAdapter::class)
            @SerializedName("registrationTypes")
            private val _registrationTypes: EnumSet<RegistrationType>? = null,

            @SerializedName("confirmationTypes")
            private val _confirmationTypes: EnumSet<ConfirmationType>? = null) {

        /**
         * Absent types yield a fresh empty EnumSet on each read, so changes made to it by the
         * caller are not stored in the settings.
         */
        val confirmationTypes: EnumSet<ConfirmationType>
            get() = _confirmationTypes ?: EnumSet.noneOf(ConfirmationType::class.java)

        /**
         * Registration types are parsed by RegistrationTypeAdapter; when absent, each read returns
         * a new empty set that is not kept.
         */
        val registrationTypes: EnumSet<RegistrationType>
            get() = _registrationTypes ?: EnumSet.noneOf(RegistrationType::class.java)

        /**
         * The three flags below all treat a missing value as false.
         */
        val isRequired: Boolean
            get() = required ?: false

        val isClosed: Boolean
            get() = closed ?: false

        val isShowAttendeeInfo: Boolean
            get() = _showAttendeeInfo ?: false

        companion object {

            /**
             * Not applied by the getters here; defaultCountryCode stays null when absent.
             */
            internal const val COUNTRY_CODE_DEFAULT = "RU"
        }
    }

    /**
     * Types of the profile creating process.
     */
    enum class RegistrationType {
        /**
         * Simple registration process.
         */
        @SerializedName("name")
        NAME,

        /**
         * Via VKontakte.
         */
        @SerializedName("vk")
        VK,

        /**
         * Via Facebook.
         */
        @SerializedName("facebook")
        FACEBOOK,

        /**
         * Via LinkedIn.
         */
        @SerializedName("linkedIn")
        LINKED_IN
    }

    /**
     * Types of profile confirmation.
     */
    enum class ConfirmationType {
        /**
         * Via email.
         */
        @SerializedName("email")
        EMAIL,

        /**
         * Via SMS.
         */
        @SerializedName("sms")
        SMS
    }
}
