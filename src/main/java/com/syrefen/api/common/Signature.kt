package com.syrefen.api.common

import okio.ByteString.Companion.encodeUtf8

/**
 * Value of the X-Signature header: the SHA-256 digest (hex) of the signed text. The app holds no
 * signing key, so the header only lets the server check the text arrived unchanged.
 */
fun sign(value: String): String = value.encodeUtf8().sha256().hex()
