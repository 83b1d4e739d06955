/*
 * Wraps a nullable, mutable list of IndoorMap entries, which stays null until it is set.
 */
package com.syrefen.api.content.entities

class IndoorMaps {
    var maps: List<IndoorMap>? = null
}
