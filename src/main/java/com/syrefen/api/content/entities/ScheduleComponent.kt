/*
 * Describes a schedule event component whose Settings hold four optional layout and filter flags.
 * Each public flag reads its stored value and treats a missing one as false, while equality and
 * hashing use the stored nullable values. The outer class compares settings only after it requires
 * the same runtime class and a passing superclass equals.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

class ScheduleComponent @JvmOverloads constructor(val settings: Settings? = null) : EventComponent() {

    class Settings @JvmOverloads constructor(
            @SerializedName("singleColumn")
            private val _singleColumn: Boolean? = null,
            @SerializedName("filterEnabled")
            private val _filterEnabled: Boolean? = null,
            @SerializedName("topicsSelectionScreenEnabled")
            private val _topicsSelectionScreenEnabled: Boolean? = null,
            @SerializedName("club")
            private val _club: Boolean? = null
    ) {
        /**
         * For example, JSON without singleColumn leaves _singleColumn null, so singleColumn reads
         * false.
         */
        val singleColumn: Boolean
            get() = _singleColumn ?: false

        val filterEnabled: Boolean
            get() = _filterEnabled ?: false

        val topicsSelectionScreenEnabled: Boolean
            get() = _topicsSelectionScreenEnabled ?: false

        val club: Boolean
            get() = _club ?: false

        /**
         * A stored null and a stored false both read as false through the getters, yet they count
         * as different here.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Settings) return false

            if (_singleColumn != other._singleColumn) return false
            if (_filterEnabled != other._filterEnabled) return false
            if (_topicsSelectionScreenEnabled != other._topicsSelectionScreenEnabled) return false
            if (_club != other._club) return false

            return true
        }

        override fun hashCode(): Int {
            var result = _singleColumn?.hashCode() ?: 0
            result = 31 * result + (_filterEnabled?.hashCode() ?: 0)
            result = 31 * result + (_topicsSelectionScreenEnabled?.hashCode() ?: 0)
            result = 31 * result + (_club?.hashCode() ?: 0)
            return result
        }

        /**
         * The labels use the public names but print the stored values, so a missing flag shows as
         * null, not false.
         */
        override fun toString(): String {
            return "Settings(singleColumn=$_singleColumn, filterEnabled=$_filterEnabled, topicsSelectionScreenEnabled=$_topicsSelectionScreenEnabled, club=$_club)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance is never equal to a
        // ScheduleComponent, even when the settings are equal.
        if (other?.javaClass != javaClass) return false
        if (!super.equals(other)) return false

        other as ScheduleComponent

        if (settings != other.settings) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (settings?.hashCode() ?: 0)
        return result
    }

}
