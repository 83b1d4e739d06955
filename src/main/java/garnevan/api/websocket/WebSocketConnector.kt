/*
 * Opens OkHttp websockets to a server, rewriting the base URL into http(s) form with a
 * '/websocket' path on each connect.
 */
package garnevan.api.websocket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

internal class WebSocketConnector(private val url: String, private val client: OkHttpClient) : WebSocketFactory {

    // Turns a ws(s) scheme into http(s) and appends the websocket endpoint
    private fun toWebSocketUrl(url: String): String {
        val newUrl = if (url.substring(0, 2) == "ws") {
            url.replaceFirst("ws", "http")
        } else {
            url
        }
        return "$newUrl/websocket"
    }

    override fun connect(listener: WebSocketListener): WebSocket {
        val request = Request.Builder()
                .url(toWebSocketUrl(url))
                .build()
        return client.newWebSocket(request, listener)
    }
}
