package com.syrefen.chats.service

import app.events.TextCallback
import app.log.Logger2

/**
 * Logs text callback results under the GarneVan tag, with successes at info level and failures at
 * debug level.
 */
class GarneVanLogger : TextCallback {

    override fun onSuccess(message: String) {
        Logger2.info(TAG, message)
    }

    override fun onFailure(message: String) {
        Logger2.debug(TAG, message)
    }

    companion object {

        private const val TAG = "GarneVan"

    }

}
