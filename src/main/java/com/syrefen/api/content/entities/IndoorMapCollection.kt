/*
 * Mutable holder for a nullable list of indoor map entries.
 */
package com.syrefen.api.content.entities

class IndoorMapCollection {
    var maps: List<IndoorMapInfo>? = null
}
