/*
 * Gson model for the member-handles response; Element reads its handle from the JSON key
 * "handle~", and Handle reads "emailAddress".
 */
package com.allenex.android.linkedin.api

import com.google.gson.annotations.SerializedName

data class Contact(
    val elements: List<Element>? = null,
) {
    data class Element(
        @SerializedName("handle~") val handle: Handle? = null,
        val type: String? = null,
    )

    data class Handle(
        @SerializedName("emailAddress")
        val email: String? = null,
    )
}
