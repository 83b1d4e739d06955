package com.syrefen.zoom

/**
 * An Exception thrown when the Zoom SDK fails to initialize
 */
class ZoomInitException(
    message: String,
    val errorCode: Int,
    private val internalErrorCode: Int
) : Exception(message)
