/*
 * Gson-mapped response holding lists of created and deleted items.
 */
package com.syrefen.api.mobile.entities.operations

import com.google.gson.annotations.SerializedName

open class OperationsResponse<Create, Delete>(
    @SerializedName("create")
    private val _creates: List<Create>? = null,
    @SerializedName("delete")
    private val _deletes: List<Delete>? = null
) {

    /**
     * Gson can leave these fields null when a key is absent, and orEmpty turns that into an empty
     * list.
     */
    val creates get() = _creates.orEmpty()
    val deletes get() = _deletes.orEmpty()
}
