package com.syrefen.service.update.assets

import kotlinx.coroutines.CoroutineScope

/**
 * The operation runs with the scope of its own async child, so coroutines it launches are awaited
 * before read returns.
 */
class ReadAssetsOperation(
    val type: Type,
    val operation: suspend CoroutineScope.() -> Unit
) {

    enum class Type {
        /**
         * Required assets read operation.
         */
        REQUIRED,

        /**
         * Optional assets read operation.
         * If the operation fails, this is not considered as error.
         */
        OPTIONAL
    }
}
