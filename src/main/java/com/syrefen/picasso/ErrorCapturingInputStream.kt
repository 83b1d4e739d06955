/*
 * Wraps an InputStream so that read and skip never throw an IOException: the error is stored in
 * lastError, and end of stream (-1) or zero skipped bytes is returned instead. After consuming the
 * stream, callers check lastError to tell a failure from a real end.
 */
package com.syrefen.picasso

import java.io.IOException
import java.io.InputStream

internal class ErrorCapturingInputStream(private val stream: InputStream) : InputStream() {

    /**
     * Holds only the most recent failure; a later successful read does not clear it.
     */
    var lastError: IOException? = null
        private set

    override fun available() = stream.available()

    override fun close() = stream.close()

    override fun mark(readlimit: Int) = stream.mark(readlimit)

    override fun markSupported() = stream.markSupported()

    override fun read(): Int = try {
        stream.read()
    } catch (e: IOException) {
        lastError = e
        -1
    }

    @Synchronized
    override fun reset() = stream.reset()

    override fun skip(n: Long): Long = try {
        stream.skip(n)
    } catch (e: IOException) {
        lastError = e
        0L
    }

    override fun read(buffer: ByteArray): Int = try {
        stream.read(buffer)
    } catch (e: IOException) {
        lastError = e
        -1
    }

    override fun read(buffer: ByteArray, off: Int, len: Int): Int = try {
        stream.read(buffer, off, len)
    } catch (e: IOException) {
        lastError = e
        -1
    }
}

internal fun InputStream.errorCapturing() = ErrorCapturingInputStream(this)
