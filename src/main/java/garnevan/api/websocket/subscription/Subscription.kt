/*
 * Pairs a stream name with an event name. Equal pairs compare and hash equal.
 */
package garnevan.api.websocket.subscription

data class Subscription(val stream: String, val event: String)
