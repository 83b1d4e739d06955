/*
 * Enumerates the message kinds, from connection through ping and pong, that the websocket layer
 * names.
 */
package garnevan.api.websocket

enum class MessageType {
    CONNECTED,
    RESULT,
    READY,
    NOSUB,
    UPDATED,
    ADDED,
    CHANGED,
    REMOVED,
    PING,
    PONG
}
