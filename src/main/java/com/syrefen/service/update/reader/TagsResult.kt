/*
 * Outcome of a tags read: the loaded tags or Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.content.entities.Tag

sealed class TagsResult : ReadOperation.Result2 {

    class Loaded(val tags: List<Tag>) : TagsResult()

    object Empty : TagsResult()
}
