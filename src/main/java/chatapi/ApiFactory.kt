/*
 * Builds a new client object on every call, so callers must keep and share the instance
 * themselves.
 */
package chatapi

import app.events.TextCallback
import chat.ChatClient
import garnevan.api.rest.RestApi
import garnevan.api.websocket.WebSocketGarneVanApi

/**
 * Builds the chat server clients for a server URL.
 */
object ApiFactory {

    /**
     * Returns a WebSocketGarneVanApi, passing it the reporter.
     */
    fun createChatApi(
        serverUrl: String,
        settings: ChatClient.ChatApi.ClientSettings,
        reporter: TextCallback
    ): ChatClient.ChatApi = WebSocketGarneVanApi(serverUrl, settings, reporter)

    fun createRestApi(serverUrl: String, settings: ChatClient.Api.Settings): ChatClient.Api =
        RestApi(serverUrl, settings)
}
