/*
 * A data holder for the scanner auth request body, with one mutable string, secret.
 */
package com.syrefen.api.mobile.entities

data class ScannerAuthRequest(var secret: String)
