/*
 * Wraps a single read-only Long timestamp sent by the server.
 */
package com.syrefen.api.mobile.entities

class ServerTime(val timestamp: Long)
