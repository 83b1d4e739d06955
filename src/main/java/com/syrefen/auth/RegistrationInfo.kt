/*
 * Bundles a registration request with its response as one Serializable value.
 */
package com.syrefen.auth

import com.syrefen.api.mobile.entities.RegistrationRequest
import com.syrefen.api.mobile.entities.RegistrationResponse
import java.io.Serializable

class RegistrationInfo(
    val request: RegistrationRequest,
    val response: RegistrationResponse
) : Serializable
