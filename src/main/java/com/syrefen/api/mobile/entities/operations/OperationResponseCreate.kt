/*
 * Open base class holding the nullable id of a created item, which defaults to null.
 */
package com.syrefen.api.mobile.entities.operations

open class OperationResponseCreate(val id: String? = null)
