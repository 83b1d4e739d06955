/*
 * Outcome of an indoor map read: a list of maps or Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.content.entities.IndoorMap

sealed class IndoorMapResult : ReadOperation.Result2 {

    class Loaded(val maps: List<IndoorMap>) : IndoorMapResult()

    object Empty : IndoorMapResult()
}
