/*
 * Outcome of a global map read: one map or Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.content.entities.GlobalMap

sealed class MapResult : ReadOperation.Result2 {

    class Loaded(val map: GlobalMap) : MapResult()

    object Empty : MapResult()
}
