/*
 * Sets a reaction on one message through setReaction; the result is ignored unless a subclass
 * overrides onResult.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonElement

class SetReactionRequest2(
    private val messageId: String,
    private val reaction: String
) : DeferredRequest<Unit>() {

    override fun buildRequest(id: String): String {
        // msg '{"msg":"method","id":"3266","method":"setReaction","params":["thumbsup","sElTy4k9Dcij7qQ7x",false]}'

        return jsonRPCRequest(
            method = "setReaction",
            id = id,
            params = jsonArray {
                // The parameters are positional: the reaction name first, the message id second,
                // then a constant false, as in the sample frame above.
                add(reaction)
                add(messageId)
                add(false)
            }
        ).toString()
    }

    override fun parseResult(result: JsonElement) {
        onResult(result)
    }

    protected open fun onResult(result: JsonElement) {
        // The result carries nothing needed here.
    }
}
