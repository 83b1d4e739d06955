/*
 * Runs the given suspending operations in collection order inside one SQLDelight transaction on
 * the IO dispatcher, logging each step. Any exception, cancellation included, is logged and
 * rethrown, so SQLDelight rolls the transaction back instead of committing.
 */
package com.syrefen.db

import com.squareup.sqldelight.Transacter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.log.Logger2 as Logger

suspend fun Transacter.transaction(operations: Collection<TransactionOperation>) {
    withContext(Dispatchers.IO) {
        transaction {
            Logger.trace("SQLDelight", "begin transaction")

            try {
                // This close message is logged only once the transaction actually commits.
                afterCommit { Logger.trace("SQLDelight", "close transaction") }

                // ensureActive throws once the calling coroutine is cancelled, so no further
                // operations start after that.
                operations.forEachIndexed { index, operation ->
                    ensureActive()
                    Logger.trace("SQLDelight", "execute operation $index")
                    // The transaction body is not suspending, so each operation is run to completion here.
                    runBlocking { operation.execute() }
                }

                Logger.trace("SQLDelight", "all operations executed")
            } catch (e: CancellationException) {
                // Cancellation is logged at trace level, unlike real failures, which are logged at
                // info level with the exception.
                Logger.trace("SQLDelight", "transaction cancelled")
                throw e
            } catch (e: Throwable) {
                Logger.info("SQLDelight", "transaction failed", e)
                throw e
            }
        }
    }
}
