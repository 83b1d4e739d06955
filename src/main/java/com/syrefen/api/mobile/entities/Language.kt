/*
 * Wraps one language string in a private property with no public accessor.
 */
package com.syrefen.api.mobile.entities

class Language(
        private val language: String) {

}
