/*
 * Declares what the PIN-entry screen needs from its data layer: PIN verification into a follow-up
 * action, stored and remote PIN status, and display settings.
 */
package com.syrefen.auth.enterpin

import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegModel2

interface AuthEnterPinModel2 : RegModel2 {
    val email: String

    suspend fun verifyPin(pin: String): PostAuthAction

    fun isPinStored(): Boolean

    suspend fun fetchPinStatus(): PinStatus

    fun isSendPinEnabled(): Boolean

    fun getPinLength(): Int

    fun isOtpAutofillEnabled(): Boolean
}
