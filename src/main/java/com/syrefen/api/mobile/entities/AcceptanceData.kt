/*
 * Gson payload that serializes its single string under the AcceptDateTime key.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

class AcceptanceData(
        @SerializedName("AcceptDateTime")
        private val data: String
)
