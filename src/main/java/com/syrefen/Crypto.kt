package com.syrefen

import java.security.GeneralSecurityException

/**
 * Keys and tokens that the app keeps encrypted. Their decoder is not part of this code base, so
 * every decryption fails and the callers take their own failure paths.
 */
object CryptoUtils {

    fun decryptString(value: String, eventId: String): String =
        throw GeneralSecurityException("No decoder for the encrypted value of event $eventId")
}

fun String.decryptString(): String = throw GeneralSecurityException("No decoder for the encrypted value")
