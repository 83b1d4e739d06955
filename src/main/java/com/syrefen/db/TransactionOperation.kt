/*
 * Wraps a suspending action for Transacter.transaction; EMPTY does nothing when executed.
 */
package com.syrefen.db

class TransactionOperation(private val operation: suspend () -> Unit) {
    suspend fun execute() = operation()

    companion object {
        val EMPTY = TransactionOperation { }
    }
}
