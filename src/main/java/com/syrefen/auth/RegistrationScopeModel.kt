/*
 * Holds mutable registration-flow state: attendee id, contact text, attendee type and auth method.
 * It is Parcelable so the state can be saved and restored. writeToParcel and createFromParcel must
 * handle the fields in the same order. Each nullable non-string field is written as a presence
 * flag followed by its value. equals and hashCode compare all four fields by value.
 */
package com.syrefen.auth

import android.os.Parcel
import android.os.Parcelable

class RegistrationScopeModel(
        var attendeeId: Long? = null,
        var contactInformation: String? = null,
        var attendeeType: AttendeeType = AttendeeType.ANY,
        var authMethod: AuthMethod? = null
) : Parcelable {

    enum class AttendeeType {
        PHONE, EMAIL, ANY
    }

    /**
     * The companion is named CREATOR because Android's Parcelable convention looks for a creator
     * under that name.
     */
    companion object CREATOR : Parcelable.Creator<RegistrationScopeModel> {
        override fun createFromParcel(parcel: Parcel): RegistrationScopeModel {
            // Reads the fields in the order writeToParcel writes them. For example, the sequence
            // 1, 5, "a@b", "EMAIL", 0 restores attendeeId 5, contact "a@b", type EMAIL and a null
            // authMethod.
            return RegistrationScopeModel(
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readString(),
                    AttendeeType.valueOf(parcel.readString()!!),
                    parcel.readInt().let { if (it == 0) null else AuthMethod.valueOf(parcel.readString()!!) }
            )
        }

        override fun newArray(size: Int): Array<RegistrationScopeModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegistrationScopeModel) return false

        if (attendeeId != other.attendeeId) return false
        if (contactInformation != other.contactInformation) return false
        if (attendeeType != other.attendeeType) return false
        if (authMethod != other.authMethod) return false

        return true
    }

    override fun hashCode(): Int {
        var result = attendeeId?.hashCode() ?: 0
        result = 31 * result + (contactInformation?.hashCode() ?: 0)
        result = 31 * result + attendeeType.hashCode()
        result = 31 * result + (authMethod?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RegistrationScopeModel(attendeeId=$attendeeId, contactInformation=$contactInformation, attendeeType=$attendeeType, authMethod=$authMethod)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // A 0 flag marks null, while 1 is followed by the long itself. The reader depends on
            // this flag to know whether a long follows.
            attendeeId.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeLong(it)
                }
            }

            // writeString accepts null directly, so this field needs no separate presence flag.
            writeString(contactInformation)
            // The enum is stored by its name, and valueOf on the read side throws if that name is
            // not a constant.
            writeString(attendeeType.name)

            authMethod.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeString(it.name)
                }
            }
        }
    }
}
