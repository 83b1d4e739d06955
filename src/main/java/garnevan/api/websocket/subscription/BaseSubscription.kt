/*
 * Subclasses parse JSON into typed values and publish them to a flow.
 */
package garnevan.api.websocket.subscription

import com.google.gson.JsonElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

abstract class BaseSubscription<T> {

    /**
     * Holds one unread value; a trySend while it is full drops the new value.
     */
    protected val channel = Channel<T>(1)

    val flow = channel.receiveAsFlow()

    abstract fun parseElement(element: JsonElement?)
}
