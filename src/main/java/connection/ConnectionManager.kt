/*
 * Fans out connection events to every registered listener: a session id means connected, and
 * errors and disconnects are passed on with their argument.
 */
package connection

import chat.ChatClient.ChatApi
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells the socket's connect listeners that the session started, failed or ended.
 */
class ConnectionManager {
    /**
     * A copy-on-write set ignores a listener added twice. Each notification iterates a snapshot,
     * so a listener added during a callback first hears the next event.
     */
    private val listeners = CopyOnWriteArraySet<ChatApi.ConnectListener>()

    fun addConnectListener(listener: ChatApi.ConnectListener) {
        listeners += listener
    }

    fun setSessionId(sessionId: String) {
        listeners.forEach { it.onConnected(sessionId) }
    }

    fun onError(throwable: Throwable) {
        listeners.forEach { it.onError(throwable) }
    }

    fun onDisconnected(expected: Boolean) {
        listeners.forEach { it.onDisconnected(expected) }
    }
}
