/*
 * Turns an encrypted per-event value back into text. The Base64 is decoded, the first 16 bytes are
 * taken as the IV, and the rest is AES-CBC cipher text under a key derived from the event id.
 * Every failure surfaces as a GeneralSecurityException, which callers catch to treat the value as
 * absent.
 */
package com.syrefen

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the values that the server sends encrypted for one event (the event settings' API token):
 * Base64 of a 16-byte IV followed by AES/CBC/PKCS5 cipher text, keyed by the first 16 bytes of the
 * SHA-256 of the event id. Any other value fails with a [GeneralSecurityException].
 */
object CryptoUtils {

    fun decryptString(value: String, eventId: String): String {
        val data = try {
            Base64.decode(value, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            throw GeneralSecurityException("Not an encrypted value", e)
        }
        // At least one byte must follow the 16-byte IV, because 16 bytes or fewer hold no cipher
        // text.
        if (data.size <= 16) throw GeneralSecurityException("Not an encrypted value")
        // Takes the first 16 bytes of SHA-256 over the id's UTF-8 bytes, so AES runs with a
        // 128-bit key, and the same id always gives the same key.
        val key = MessageDigest.getInstance("SHA-256").digest(eventId.toByteArray()).copyOf(16)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16))
        // For 48 decoded bytes, bytes 0-15 are the IV and bytes 16-47 the cipher text. A wrong key
        // or padding throws here, and the plain bytes are read as UTF-8.
        return String(cipher.doFinal(data, 16, data.size - 16))
    }
}

/** The app's own keys, kept encrypted in the code; their decoder is not part of this code base. */
fun String.decryptString(): String = throw GeneralSecurityException("No decoder for the encrypted value")
