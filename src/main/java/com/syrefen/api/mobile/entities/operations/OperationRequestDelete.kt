/*
 * Open base class carrying the nullable string id of an item to delete, which subclasses extend
 * with more fields.
 */
package com.syrefen.api.mobile.entities.operations

open class OperationRequestDelete(val id: String?)
