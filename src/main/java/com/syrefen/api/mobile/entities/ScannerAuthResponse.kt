/*
 * Holds the event's numeric id, its public string id and a token, all returned after scanner
 * authentication.
 */
package com.syrefen.api.mobile.entities

data class ScannerAuthResponse(var eventId: Long, var eventPublicId: String, var token: String)
