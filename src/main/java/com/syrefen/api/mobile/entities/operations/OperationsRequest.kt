/*
 * Gson-mapped request body with separate lists of items to create and to delete.
 */
package com.syrefen.api.mobile.entities.operations

import com.google.gson.annotations.SerializedName

open class OperationsRequest<Create, Delete>(
    @SerializedName("create")
    val creates: List<Create>,
    @SerializedName("delete")
    val deletes: List<Delete>
)
