/*
 * Outcome of an indoor map info read: either the loaded list or Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.content.entities.IndoorMapInfo

sealed class IndoorMapInfoResult : ReadOperation.Result2 {

    class Loaded(val maps: List<IndoorMapInfo>) : IndoorMapInfoResult()

    object Empty : IndoorMapInfoResult()
}
