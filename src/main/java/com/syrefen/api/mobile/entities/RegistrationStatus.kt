/*
 * Registration outcome read from lowercase strings. UNKNOWN has no SerializedName, so Gson matches
 * it only by its constant name.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

enum class RegistrationStatus {

    @SerializedName("registered")
    REGISTERED,

    @SerializedName("premoderation")
    PREMODERATION,

    @SerializedName("declined")
    DECLINED,

    UNKNOWN
}
