package app.uuid

import java.nio.ByteBuffer
import java.util.UUID

/** Первые 8 байт строкового представления UUID в виде числа с основанием 36. */
fun UUID.toShortString(): String {
    // The UUID string is ASCII hex, so every byte is below 0x80.
    val bytes = this.toString().toByteArray()
    val bb = ByteBuffer.wrap(bytes)
    // Big-endian read of the first 8 characters; their top bit is clear, so the result is never
    // negative.
    return bb.getLong().toString(36)
}
