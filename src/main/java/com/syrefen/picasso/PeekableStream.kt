/*
 * Wraps a stream so a reader can look ahead and rewind. savePosition starts keeping fresh bytes in
 * a growing array, read replays kept bytes before pulling new ones, and reset moves back to a
 * token. mark and reset share one default token, and setMarkingEnabled decides whether the read
 * limit applies.
 */
package com.syrefen.picasso

import java.io.IOException
import java.io.InputStream

/**
 * An input stream that can go back to a saved position: the bytes read since the earliest saved
 * position are kept and read again after reset. While marking is enabled a saved position expires
 * once reading passes its read limit; while it is disabled saved positions never expire, and the
 * stream offers no mark() of its own to other readers.
 */
internal class PeekableStream(private val stream: InputStream) : InputStream() {

    /**
     * Kept bytes. The array starts at 4096, grows in append and never shrinks.
     */
    private var buffer = ByteArray(4096)
    /**
     * Stream offset of buffer[0]; with bufferLength it marks the read frontier, which position
     * trails after a reset.
     */
    private var bufferStart = 0L
    private var bufferLength = 0
    private var position = 0L
    /**
     * Offset from which bytes are kept, or -1 when no position is saved and reads pass straight
     * through.
     */
    private var keepFrom = -1L
    /**
     * Furthest offset any save asked to keep; it only grows.
     */
    private var keepLimit = 0L
    private var markingEnabled = true
    /**
     * Token for the no-argument reset; it is -1 until mark runs with marking enabled, so reset
     * before that throws.
     */
    private var defaultMark = -1L

    fun setMarkingEnabled(enabled: Boolean) {
        markingEnabled = enabled
    }

    /** Saves the current position, kept for at least readLimit more bytes; returns it as a token for reset. */
    fun savePosition(readLimit: Int): Long {
        // Only the first save sets keepFrom; later saves reuse the kept range and only extend
        // keepLimit.
        if (keepFrom < 0) {
            if (position != bufferStart + bufferLength) {
                // The position lies inside the kept bytes: they stay kept from it on.
                keepFrom = position
            } else {
                // At the frontier nothing is kept yet, so the buffer restarts empty at position.
                bufferStart = position
                bufferLength = 0
                keepFrom = position
            }
        }
        // Saving at 100 with readLimit 50, then at 120 with readLimit 10, leaves keepLimit at 150.
        keepLimit = maxOf(keepLimit, position + readLimit)
        return position
    }

    fun reset(token: Long) {
        // A token is valid only while it lies in the kept range, from keepFrom to the buffer end.
        if (token < bufferStart || token > bufferStart + bufferLength || keepFrom < 0 || token < keepFrom) {
            throw IOException("Cannot reset to an expired position")
        }
        position = token
    }

    override fun mark(readlimit: Int) {
        if (markingEnabled) {
            defaultMark = savePosition(readlimit)
        }
    }

    override fun markSupported() = markingEnabled

    override fun reset() = reset(defaultMark)

    override fun read(): Int {
        val single = ByteArray(1)
        // Masking to 0..255 keeps a 0xFF byte from reading as the -1 end marker.
        return if (read(single, 0, 1) == -1) -1 else single[0].toInt() and 0xFF
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (len == 0) return 0
        val bufferEnd = bufferStart + bufferLength
        // Kept bytes are replayed first; one call never mixes replayed and fresh bytes.
        if (position < bufferEnd) {
            val count = minOf(len.toLong(), bufferEnd - position).toInt()
            System.arraycopy(buffer, (position - bufferStart).toInt(), b, off, count)
            position += count
            return count
        }
        val count = stream.read(b, off, len)
        if (count == -1) return -1
        // With keepLimit 150 and position 140, reading 20 bytes reaches 160, which is past 150, so
        // the saves expire and a reset to 100 then throws.
        if (keepFrom >= 0 && markingEnabled && position + count > keepLimit) {
            // Reading passes the limit: the saved positions expire.
            keepFrom = -1
            bufferStart = position + count
            bufferLength = 0
        } else if (keepFrom >= 0) {
            append(b, off, count)
        } else {
            // With no save active, the empty buffer follows the frontier so that a later save
            // starts there.
            bufferStart = position + count
            bufferLength = 0
        }
        position += count
        return count
    }

    override fun skip(n: Long): Long {
        // Skips by reading, so skipped bytes are kept or replayed like read ones; the result is
        // less than n only at end of stream.
        var skipped = 0L
        val scratch = ByteArray(1024)
        while (skipped < n) {
            val count = read(scratch, 0, minOf(scratch.size.toLong(), n - skipped).toInt())
            if (count == -1) break
            skipped += count
        }
        return skipped
    }

    override fun available(): Int = (bufferStart + bufferLength - position).toInt() + stream.available()

    override fun close() = stream.close()

    private fun append(b: ByteArray, off: Int, count: Int) {
        if (bufferLength + count > buffer.size) {
            // Growth at least doubles: 4000 kept bytes plus 200 in a 4096 array makes 8192.
            buffer = buffer.copyOf(maxOf(buffer.size * 2, bufferLength + count))
        }
        System.arraycopy(b, off, buffer, bufferLength, count)
        bufferLength += count
    }
}
