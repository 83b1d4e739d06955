/*
 * Declares one operation: opening a websocket that reports to a given listener.
 */
package garnevan.api.websocket

import okhttp3.WebSocket
import okhttp3.WebSocketListener

internal interface WebSocketFactory {
    fun connect(listener: WebSocketListener): WebSocket
}
