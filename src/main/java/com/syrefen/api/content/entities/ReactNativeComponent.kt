/*
 * Describes an event component that loads a React Native module. Settings names the module and
 * carries optional props, a content type and per-platform versions. Its type and versions getters
 * replace missing values with LINK and an empty list, while equals and hashCode compare the raw
 * nullable fields. The component's equals needs the same runtime class and a passing superclass
 * equals before it compares settings.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

class ReactNativeComponent @JvmOverloads constructor(val settings: Settings? = null) : EventComponent() {

    /**
     * With Gson, the SerializedName values set the JSON strings that each constant is read from
     * and written as.
     */
    enum class ContentType {
        @SerializedName("link") LINK,
        @SerializedName("zip") ZIP
    }

    class Settings(val moduleName: String) {

        /**
         * Holds one version entry with an optional id and optional Android and iOS strings; two
         * entries are equal when all three match, nulls included.
         */
        class Version(
            val id: String? = null,
            val android: String? = null,
            val ios: String? = null
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Version) return false
                if (id != other.id) return false
                if (android != other.android) return false
                if (ios != other.ios) return false
                return true
            }

            override fun hashCode(): Int {
                var result = id?.hashCode() ?: 0
                result = 31 * result + (android?.hashCode() ?: 0)
                result = 31 * result + (ios?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Version(id=$id, android=$android, ios=$ios)"
            }

        }
        val props: Map<String, Any?>? = null
        @SerializedName("type")
        private val _type: ContentType? = null
        @SerializedName("versions")
        private val _versions: List<Version>? = null

        /**
         * Falls back to LINK when no type was stored, so callers never see null.
         */
        val type: ContentType
            get() {
                return _type ?: ContentType.LINK
            }

        val versions: List<Version>
            get() {
                return _versions ?: emptyList()
            }

        /**
         * Compares the backing fields, not the getters. A Settings with no stored type and one
         * with an explicit LINK return the same type, yet they are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Settings) return false
            if (moduleName != other.moduleName) return false
            if (props != other.props) return false
            if (_type != other._type) return false
            if (_versions != other._versions) return false
            return true
        }

        override fun hashCode(): Int {
            var result = moduleName.hashCode()
            result = 31 * result + (props?.hashCode() ?: 0)
            result = 31 * result + (_type?.hashCode() ?: 0)
            result = 31 * result + (_versions?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Settings(moduleName=$moduleName, props=$props, _type=$_type, _versions=$_versions)"
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses javaClass rather than is, so an instance of a subclass never equals a
        // ReactNativeComponent.
        if (other?.javaClass != javaClass) return false
        if (!super.equals(other)) return false

        other as ReactNativeComponent

        if (settings != other.settings) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (settings?.hashCode() ?: 0)
        return result
    }

}
